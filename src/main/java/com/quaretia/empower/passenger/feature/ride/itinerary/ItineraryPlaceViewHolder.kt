/*
 * Holds the views of an itinerary place row: the clickable layout, icon, title and subtitle. They
 * are read from the binding once so that ItineraryAdapter can fill them on each bind.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.quaretia.empower.passenger.databinding.ItemItineraryPlaceBinding

class ItineraryPlaceViewHolder(val binding: ItemItineraryPlaceBinding) : RecyclerView.ViewHolder(binding.root) {
  val layout: LinearLayout = binding.placeLayout
  val icon: AppCompatImageView = binding.placeIcon
  val title: TextView = binding.placeTextTitle
  val subtitle: TextView = binding.placeTextSubtitle
}
