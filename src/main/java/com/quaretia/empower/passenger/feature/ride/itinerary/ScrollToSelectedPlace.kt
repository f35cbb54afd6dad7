/*
 * Waits 300 milliseconds, then jumps the list to the first search result equal to the chosen
 * place, or does nothing if no result matches.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import androidx.compose.foundation.lazy.LazyListState
import com.quaretia.empower.passenger.core.model.PlaceSelection
import kotlinx.coroutines.delay

internal suspend fun scrollToSelectedPlace(
    state: LazyListState,
    searchResults: List<PlaceSelection>,
    place: PlaceSelection,
) {
    delay(300)
    val index = searchResults.indexOfFirst { it == place }
    if (index >= 0) state.scrollToItem(index)
}
