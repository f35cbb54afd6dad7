/*
 * Renders StopSearch with just the given query and places, forwarding both unchanged.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import androidx.compose.runtime.Composable
import com.quaretia.empower.passenger.core.model.PlaceSelection

@Composable
private fun StopSearchPreviewContent(
    query: String,
    searchResults: List<PlaceSelection>,
) {
    StopSearch(
        query = query,
        places = searchResults,
    )
}
