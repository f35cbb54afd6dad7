/*
 * Models the location choices a passenger can make: a search result, the current location, a
 * prompt to set a pin, a chosen pin, or a saved favorite. getTitle maps each case to display text,
 * using resource strings for the cases that carry no text of their own. Placeholder favorites are
 * recognised by comparing their address or alias with localized resource strings.
 */
package com.quaretia.empower.passenger.core.model

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.string

sealed class PlaceSelection {
    data class Place(val placeId: String, val primaryText: String, val secondaryText: String): PlaceSelection()
    object Current: PlaceSelection()
    object SetPin: PlaceSelection()
    data class SelectedPin(val place: com.quaretia.empower.shared.model.Place): PlaceSelection() {}
    data class Favorite(val alias: String, val address: String?, val latLng: LatLng?): PlaceSelection() {

        /**
         * Checks the address, while isAddCustomPlace checks the alias, so any favorite whose
         * address equals the add-home text is treated as this placeholder.
         */
        fun isAddHome(context: Context, isPreview: Boolean = false): Boolean {
            return this.address == string(context, R.string.add_home_address, isPreview)
        }

        fun isAddWork(context: Context, isPreview: Boolean = false): Boolean {
            return this.address == string(context, R.string.add_work_address, isPreview)
        }

        fun isAddCustomPlace(context: Context, isPreview: Boolean = false): Boolean {
            return this.alias == string(context, R.string.add_custom_place, isPreview)
        }
    }

    fun getTitle(context: Context, isPreview: Boolean = false): String {

        // The when is exhaustive over the sealed subclasses, so adding a subclass needs a new
        // branch here.
        return when (this) {
            is Place -> primaryText
            is Favorite -> alias
            is Current -> string(context, R.string.current_location, isPreview)
            is SetPin -> string(context, R.string.set_on_map, isPreview)
            is SelectedPin -> place.name
        }
    }
}
