/*
 * Shows PlaceSelection rows in a RecyclerView. The add-custom favorite entry uses the saved-places
 * header layout, and every other entry uses the place row layout. Layout resource ids double as
 * view types, so onCreateViewHolder picks the holder by comparing against them. Clicks are not
 * passed back through callbacks. They post to two LiveData fields: onSelected for a chosen place,
 * and onAddFavoritePlace for a new home, work or custom favorite. updatePlaces replaces the whole
 * list, and clear empties it.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.passenger.databinding.ItemItineraryPlaceBinding
import com.quaretia.empower.passenger.databinding.ItemItinerarySavedPlacesHeaderBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.setTint

/**
 * itineraryType only picks the icon tint of plain Place rows. context supplies the localized
 * strings that favorites are matched against.
 */
class ItineraryAdapter(private val itineraryType: ItineraryType, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private var places = mutableListOf<PlaceSelection>()
  /**
   * postValue may be called from any thread, but if several values are posted before observers
   * run, only the latest is delivered.
   */
  val onSelected = MutableLiveData<PlaceSelection>()
  val onAddFavoritePlace = MutableLiveData<FavoritePlace>()

  /**
   * For example, a Favorite whose isAddCustomPlace is true gets the header layout. A normal
   * Favorite, Place, Current or SetPin gets the place row layout.
   */
  override fun getItemViewType(position: Int): Int {
    return when (val selection = places[position]) {
      is PlaceSelection.Favorite -> {
        if (selection.isAddCustomPlace(context)) {
          R.layout.item_itinerary_saved_places_header
        } else {
          R.layout.item_itinerary_place
        }
      }
      else -> R.layout.item_itinerary_place
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return if (viewType == R.layout.item_itinerary_saved_places_header) {
      val binding = ItemItinerarySavedPlacesHeaderBinding.inflate(
        LayoutInflater.from(parent.context), parent, false)
      ItinerarySavedPlacesHeaderViewHolder(binding)
    } else {
      val binding = ItemItineraryPlaceBinding.inflate(
        LayoutInflater.from(parent.context), parent, false)
      ItineraryPlaceViewHolder(binding)
    }
  }

  override fun getItemCount(): Int {
    return places.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val selection: PlaceSelection = places[position]

    // The header ignores the selection's content and only wires its button.
    if (holder is ItinerarySavedPlacesHeaderViewHolder) {
      with(holder) {
        addSavedPlaceButton.setOnClickListener {
          onAddFavoritePlace.postValue(FavoritePlace.addCustom(context))
        }
      }
    } else if (holder is ItineraryPlaceViewHolder) {
      with(holder) {
        when (selection) {
          is PlaceSelection.Place -> {
            icon.setImageResource(R.drawable.ic_place)
            // The when over the two enum values is exhaustive: FROM gives itinerary_from, and TO
            // gives itinerary_to.
            icon.setTint(when (itineraryType) {
              ItineraryType.FROM -> R.color.itinerary_from
              ItineraryType.TO -> R.color.itinerary_to
            })

            subtitle.text = selection.secondaryText
            subtitle.visibility = View.VISIBLE
          }
          is PlaceSelection.Favorite -> {
            // The alias is matched against localized strings, so a favorite gets the home or work
            // icon only when its alias equals that text in the current locale.
            when (selection.alias) {
              context.string(R.string.home) -> {
                icon.setImageResource(R.drawable.ic_place_home)
                icon.setTint(R.color.colorPrimary)
              }
              context.string(R.string.work) -> {
                icon.setImageResource(R.drawable.ic_place_work)
                icon.setTint(R.color.colorPrimary)
              }
              else -> {
                icon.setImageResource(R.drawable.ic_place)
                icon.setTint(R.color.colorPrimary)
              }
            }

            subtitle.text = selection.address
            subtitle.visibility = View.VISIBLE
          }
          PlaceSelection.Current -> {
            icon.setImageResource(R.drawable.ic_current_location)
            icon.setTint(R.color.colorPrimary)

            // The text is cleared and the subtitle hidden so that a recycled row does not keep an
            // earlier subtitle.
            subtitle.text = ""
            subtitle.visibility = View.GONE
          }
          PlaceSelection.SetPin -> {
            icon.setImageResource(R.drawable.ic_pin_drop)
            icon.setTint(R.color.colorPrimary)

            subtitle.text = ""
            subtitle.visibility = View.GONE
          }
          else -> {}
        }

        // The title is set after the when, for every variant, including ones that fall into the
        // empty branch.
        title.text = selection.getTitle(context).capitalize()

        // The listener captures this bind's selection, and the next bind replaces it.
        layout.setOnClickListener {
          if (selection is PlaceSelection.Favorite) {
            when {
              // The add-home check runs before add-work. Either placeholder posts a new favorite
              // instead of a selection.
              selection.isAddHome(context) -> onAddFavoritePlace.postValue(FavoritePlace.addHome(context))
              selection.isAddWork(context) -> onAddFavoritePlace.postValue(FavoritePlace.addWork(context))
              else -> onSelected.postValue(selection)
            }
          } else {
            onSelected.postValue(selection)
          }
        }
      }
    }

  }

  fun updatePlaces(newPlaces: List<PlaceSelection>) {
    // Copying the list keeps later changes to the caller's list out of the adapter. Every row is
    // then rebound.
    this.places = newPlaces.toMutableList()
    notifyDataSetChanged();
  }

  fun clear() {
    // When the list is already empty, no notification is sent. The size is read before clearing
    // because the removed range needs the old count.
    if (places.isNotEmpty()) {
      val size = places.size
      places.clear()
      notifyItemRangeRemoved(0, size)
    }
  }

  /**
   * Uses equals and returns the first match, or -1 if the item is absent.
   */
  fun findItemPosition(item: PlaceSelection): Int {
    var i = 0
    for (p in places) {
      if (p == item) {
        return i
      }
      i++
    }
    return -1
  }
}
