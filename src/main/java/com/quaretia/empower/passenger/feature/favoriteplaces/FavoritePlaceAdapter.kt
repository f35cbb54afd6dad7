/*
 * Shows a list of place selections as rows, and pushes the tapped place to the selection subject.
 * The whole list is replaced with updatePlaces and emptied with clear.
 */
package com.quaretia.empower.passenger.feature.favoriteplaces

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.shared.setTint

import io.reactivex.subjects.PublishSubject

class FavoritePlaceAdapter : RecyclerView.Adapter<ItineraryViewHolder>() {

    private var places = mutableListOf<PlaceSelection.Place>()
    /**
     * Emits the place of each tapped row, once per tap.
     */
    val selection = PublishSubject.create<PlaceSelection.Place>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItineraryViewHolder =
            ItineraryViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_itinerary_place, parent, false))

    override fun getItemCount(): Int = places.size

    override fun onBindViewHolder(holder: ItineraryViewHolder, position: Int) {
        val place = places[position]
        holder.icon.setTint(R.color.colorPrimary)
        holder.title.text = place.primaryText
        holder.subtitle.text = place.secondaryText
        // Captures this position's place, so a recycled row reports the place it was last bound
        // to.
        holder.layout.setOnClickListener { selection.onNext(place) }
    }

    /**
     * Copies the given list so that later changes to the caller's list don't reach the adapter. It
     * then redraws every row.
     */
    fun updatePlaces(newPlaces: List<PlaceSelection.Place>) {
        places = newPlaces.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * The size is read before clearing because it is 0 afterwards. An empty list skips the
     * notification, so no zero-length range is sent.
     */
    fun clear() {
        if (places.isNotEmpty()) {
            val size = places.size
            places.clear()
            notifyItemRangeRemoved(0, size)
        }
    }
}
