/*
 * Renders one row of the stop search list: either the saved-places header or a result row with an
 * icon, a capitalized title, an optional subtitle and usually a divider. A tap opens the
 * favorite-place editor through addFavoritePlace, or passes the place to onPlaceSelected.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.passenger.core.ui.components.throttledClickable
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.capitalized

@Composable
internal fun LazyItemScope.StopSearchItem(
    index: Int,
    item: PlaceSelection,
    savedPlacesHeaderIndex: Int,
    addFavoritePlace: ManagedActivityResultLauncher<FavoritePlace, FavoritePlace?>,
    context: Context,
    isPreview: Boolean,
    onPlaceSelected: (PlaceSelection) -> Unit,
) {
    // The header takes the place of the row at this index.
    if (index == savedPlacesHeaderIndex) {
        // The header's add action always launches the custom favorite flow, whatever item holds at
        // this index.
        SavedPlacesHeader(
            onAddSavedPlace = { addFavoritePlace.launch(FavoritePlace.addCustom(context)) },
            modifier = Modifier.fillMaxWidth(),
        )
    } else {
        // Favorites are told apart by comparing their alias with the localized home and work
        // strings, so an alias equal to string(R.string.home) gets the home icon and any other
        // alias gets the generic place icon.
        val icon = when (item) {
            is PlaceSelection.Place -> R.drawable.ic_place
            is PlaceSelection.Favorite -> when (item.alias) {
                string(R.string.home) -> R.drawable.ic_place_home
                string(R.string.work) -> R.drawable.ic_place_work
                else -> R.drawable.ic_place
            }

            is PlaceSelection.Current -> R.drawable.ic_current_location
            is PlaceSelection.SetPin -> R.drawable.ic_pin_drop
            else -> R.drawable.ic_place
        }
        val title = item.getTitle(context, isPreview).capitalized()
        // Only Place and Favorite rows have a subtitle; every other kind passes null.
        val secondaryText = when (item) {
            is PlaceSelection.Place -> item.secondaryText
            is PlaceSelection.Favorite -> item.address
            else -> null
        }
        StopSearchResult(
            icon = icon,
            title = title,
            subtitle = secondaryText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .throttledClickable {
                    // Favorites recognised as add-home or add-work placeholders open the matching
                    // editor instead of being selected; other favorites and all other kinds are
                    // reported through onPlaceSelected.
                    if (item is PlaceSelection.Favorite) {
                        if (item.isAddHome(context)) {
                            addFavoritePlace.launch(FavoritePlace.addHome(context))
                        } else if (item.isAddWork(context)) {
                            addFavoritePlace.launch(FavoritePlace.addWork(context))
                        } else {
                            onPlaceSelected(item)
                        }
                    } else {
                        onPlaceSelected(item)
                    }
                },
        )
        // The divider is left out when the next row is the header, so with the header at 3, row 2
        // gets no divider.
        val next = index + 1
        if (next != savedPlacesHeaderIndex) {
            HorizontalDivider(Modifier.padding(horizontal = 20.dp))
        }
    }
}
