/*
 * Exposes MaterialTheme's typography, color scheme and shapes through @Composable getters that
 * read the theme current in the composition, so they work only inside composable code.
 */
package com.quaretia.empower.passenger.core.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable

object PassengerTheme {
    val typography: Typography
        @Composable get() = MaterialTheme.typography

    val colorScheme: ColorScheme
        @Composable get() = MaterialTheme.colorScheme

    val shapes: Shapes
        @Composable get() = MaterialTheme.shapes

    /**
     * Returns the fixed PassengerDimens object, which no theme supplies.
     */
    val dimens: PassengerDimens
        @Composable get() = PassengerDimens
}
