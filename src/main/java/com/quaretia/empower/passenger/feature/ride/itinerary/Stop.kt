package com.quaretia.empower.passenger.feature.ride.itinerary

import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.shared.model.Place

data class Stop(
    val selection: PlaceSelection,
    val place: Place? = null // Selected place
) {

    companion object {

        const val MAX_STOPS = 3

        const val MIN_STOP_PLACEHOLDERS = MAX_STOPS

        /**
         * An explicit selection wins over place. Place is stored as given either way, so it stays
         * null when only a selection is passed.
         */
        fun create(
            placeSelection: PlaceSelection? = null,
            place: Place? = null
        ): Stop? {
            if (placeSelection == null && place == null) {
                // Either place or placeSelection is required for creating a stop.
                return null
            }

            // Without a selection, the place itself becomes a pinned selection
            return Stop(
                selection = placeSelection ?: PlaceSelection.SelectedPin(place!!),
                place = place
            )
        }

    }

}
