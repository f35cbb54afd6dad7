/*
 * Holds the child views of an itinerary row, looked up once when the holder is built. The row
 * layout must contain all four IDs, because each is stored in a non-null property.
 */
package com.quaretia.empower.passenger.feature.favoriteplaces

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
