/*
 * Builds the app's Material 3 theme. Two fixed colour schemes are filled from the palette
 * constants, PassengerTheme picks one of them, and extension properties on ColorScheme and
 * Typography add colours and a text style that Material lacks. Only placeholder is derived from
 * the scheme it extends. The other colour extensions read colour resources, so they stay the same
 * whichever scheme PassengerTheme chose. The colour getters are @Composable and can only be read
 * inside a composition.
 */
package com.quaretia.empower.passenger.core.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.supportsDarkMode

/**
 * Every role is set from the palette. surfaceTint is not listed, so lightColorScheme takes it from
 * primary.
 */
private val lightScheme = lightColorScheme(
    primary = primaryLight, onPrimary = onPrimaryLight,
    primaryContainer = primaryContainerLight, onPrimaryContainer = onPrimaryContainerLight,
    secondary = secondaryLight, onSecondary = onSecondaryLight,
    secondaryContainer = secondaryContainerLight, onSecondaryContainer = onSecondaryContainerLight,
    tertiary = tertiaryLight, onTertiary = onTertiaryLight,
    tertiaryContainer = tertiaryContainerLight, onTertiaryContainer = onTertiaryContainerLight,
    error = errorLight, onError = onErrorLight,
    errorContainer = errorContainerLight, onErrorContainer = onErrorContainerLight,
    background = backgroundLight, onBackground = onBackgroundLight,
    surface = surfaceLight, onSurface = onSurfaceLight,
    surfaceVariant = surfaceVariantLight, onSurfaceVariant = onSurfaceVariantLight,
    outline = outlineLight, outlineVariant = outlineVariantLight, scrim = scrimLight,
    inverseSurface = inverseSurfaceLight, inverseOnSurface = inverseOnSurfaceLight,
    inversePrimary = inversePrimaryLight,
    surfaceDim = surfaceDimLight, surfaceBright = surfaceBrightLight,
    surfaceContainerLowest = surfaceContainerLowestLight, surfaceContainerLow = surfaceContainerLowLight,
    surfaceContainer = surfaceContainerLight, surfaceContainerHigh = surfaceContainerHighLight,
    surfaceContainerHighest = surfaceContainerHighestLight,
)

/**
 * This mirrors lightScheme with the Dark constants, so a role added to one list should be added to
 * the other.
 */
private val darkScheme = darkColorScheme(
    primary = primaryDark, onPrimary = onPrimaryDark,
    primaryContainer = primaryContainerDark, onPrimaryContainer = onPrimaryContainerDark,
    secondary = secondaryDark, onSecondary = onSecondaryDark,
    secondaryContainer = secondaryContainerDark, onSecondaryContainer = onSecondaryContainerDark,
    tertiary = tertiaryDark, onTertiary = onTertiaryDark,
    tertiaryContainer = tertiaryContainerDark, onTertiaryContainer = onTertiaryContainerDark,
    error = errorDark, onError = onErrorDark,
    errorContainer = errorContainerDark, onErrorContainer = onErrorContainerDark,
    background = backgroundDark, onBackground = onBackgroundDark,
    surface = surfaceDark, onSurface = onSurfaceDark,
    surfaceVariant = surfaceVariantDark, onSurfaceVariant = onSurfaceVariantDark,
    outline = outlineDark, outlineVariant = outlineVariantDark, scrim = scrimDark,
    inverseSurface = inverseSurfaceDark, inverseOnSurface = inverseOnSurfaceDark,
    inversePrimary = inversePrimaryDark,
    surfaceDim = surfaceDimDark, surfaceBright = surfaceBrightDark,
    surfaceContainerLowest = surfaceContainerLowestDark, surfaceContainerLow = surfaceContainerLowDark,
    surfaceContainer = surfaceContainerDark, surfaceContainerHigh = surfaceContainerHighDark,
    surfaceContainerHighest = surfaceContainerHighestDark,
)

/**
 * The app's Material theme: the dark scheme when the system is dark and the app supports it
 * (a remote setting), else the light one.
 */
@Composable
fun PassengerTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // LocalInspectionMode is true in Compose previews, where the supportsDarkMode check is skipped
    // and the system setting alone decides. On a device, a dark system with the setting off gives
    // the light scheme, and a light system always gives the light scheme.
    val dark = isSystemInDarkTheme() && (LocalInspectionMode.current || context.supportsDarkMode())
    MaterialTheme(colorScheme = if (dark) darkScheme else lightScheme, content = content)
}

/** Text that stands in an empty field. */
val ColorScheme.placeholder: Color
    /**
     * It follows the chosen scheme: onSurfaceVariant at 60% opacity, so it changes with dark mode.
     */
    @Composable get() = onSurfaceVariant.copy(alpha = 0.6f)

val ColorScheme.alertRed: Color
    @Composable get() = colorResource(R.color.red)

val ColorScheme.alertGreen: Color
    @Composable get() = colorResource(R.color.green)

val ColorScheme.gray: Color
    @Composable get() = colorResource(R.color.gray)

/** The colours of the pickup, drop-off and intermediate stop markers. */
val ColorScheme.pickup: Color
    /**
     * Marker colours come from resources, like the alert colours above.
     */
    @Composable get() = colorResource(R.color.pickup)

val ColorScheme.dropOff: Color
    @Composable get() = colorResource(R.color.dropoff)

val ColorScheme.stop: Color
    @Composable get() = colorResource(R.color.stop)

/** The text of a full-width button. */
val Typography.button: TextStyle
    get() = labelLarge.copy(fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
