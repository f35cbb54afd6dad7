/*
 * Holds the saved-places header row and exposes only its add button, which ItineraryAdapter wires
 * to post a new custom favorite.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaretia.empower.passenger.databinding.ItemItinerarySavedPlacesHeaderBinding

class ItinerarySavedPlacesHeaderViewHolder(val binding: ItemItinerarySavedPlacesHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
  val addSavedPlaceButton: TextView = binding.addSavedPlaceButton
}
