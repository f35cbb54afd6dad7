/*
 * An annotation that makes a composable preview render twice, once in light and once in night
 * mode, each with a background.
 */
package com.quaretia.empower.passenger.core.ui.components

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.ui.tooling.preview.Preview

@Retention(AnnotationRetention.RUNTIME)
@Preview(showBackground = true, name = "Light")
@Preview(showBackground = true, uiMode = UI_MODE_NIGHT_YES, name = "Dark")
annotation class PassengerPreview
