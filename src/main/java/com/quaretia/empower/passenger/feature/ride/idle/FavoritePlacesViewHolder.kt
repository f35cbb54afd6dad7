/*
 * Holds the views of one favorite-place row. They are looked up by id once, when the holder is
 * created, so each bind can set them directly.
 */
package com.quaretia.empower.passenger.feature.ride.idle

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaretia.empower.passenger.R

class FavoritePlacesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * This is the whole row container, and the adapter attaches its click listener here.
     */
    val layout: ViewGroup = itemView.findViewById(R.id.favorite_layout)
    val icon: ImageView = itemView.findViewById(R.id.favorite_icon)
    val title: TextView = itemView.findViewById(R.id.favorite_title)
    val place: TextView = itemView.findViewById(R.id.favorite_place)
}
