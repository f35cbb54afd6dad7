/*
 * Holds fixed dp sizes in a singleton object with no state.
 */
package com.quaretia.empower.passenger.core.ui.theme

import androidx.compose.ui.unit.dp

object PassengerDimens {
    val baseMargin = 12.dp
    val smallMargin = 5.dp
    val largeMargin = 20.dp
    val radiusItinerary = 5.dp
}
