/*
 * Holds the views of one itinerary place row, each looked up once when the holder is built, so an
 * adapter can bind the layout, icon, title and subtitle without searching the row again.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaretia.empower.passenger.R

class ItineraryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val layout: ViewGroup = itemView.findViewById(R.id.place_layout)
    val icon: ImageView = itemView.findViewById(R.id.place_icon)
    val title: TextView = itemView.findViewById(R.id.place_text_title)
    val subtitle: TextView = itemView.findViewById(R.id.place_text_subtitle)

}
