package com.quaretia.empower.passenger.feature.ride.itinerary

import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.shared.model.Place

/**
 * UI state of the multi-stop itinerary screen. The itinerary must always hold at least
 * three stops.
 */
data class MultiStopItineraryUiState(
    val initialized: Boolean,
    val loading: Boolean = false,
    /**
     * The current stops, or null for a blank stop row.
     */
    val stops: List<Stop?> = listOf(null, null, null),
    // The places the itinerary started with (selected stops only), the baseline the edit-mode
    // "unchanged" check compares against.
    private val initialPlaces: List<Place> = stops.mapNotNull { it?.place },
    val placesSearchResults: List<PlaceSelection> = emptyList(),
    val showGoogleAttribution: Boolean = false,
    /**
     * Whether an existing itinerary is being edited; in that case the selected stops must
     * differ from the initial places before the itinerary can be submitted.
     */
    val editMode: Boolean = false,
    /** The index of the first editable stop. */
    val firstEditableStopIndex: Int = 0,
    /** The ride has already ended. */
    val rideEnded: Boolean = false,
    val error: RideChangeError? = null,
    /** Whether the itinerary has been submitted. */
    val submitted: Boolean = false,
) {
    init {
        // Blank rows count toward the three, so [A, null, null] passes; fewer entries make the
        // constructor throw IllegalArgumentException.
        require(stops.size >= 3) { "Itinerary must have at least three stops" }
    }

    /** Whether the itinerary may be submitted. At least two stops must be selected and, in
     * edit mode only, they must differ from the initial places. */
    val submittable: Boolean
        get() {
            // Dropping blank rows means [A, null, B] yields [A, B]: two selected stops, so it is
            // submittable outside edit mode.
            val selected = stops.mapNotNull { it?.place }
            // List equality is order-sensitive, so reordering the same places counts as a change
            // in edit mode.
            return selected.size > 1 && (!editMode || selected != initialPlaces)
        }
}
