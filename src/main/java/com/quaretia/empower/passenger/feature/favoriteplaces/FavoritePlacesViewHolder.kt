/*
 * Holds the views of one favorite-place row: the clickable container, icon, title, place name and
 * disclosure arrow. They are looked up once per holder.
 */
package com.quaretia.empower.passenger.feature.favoriteplaces

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaretia.empower.passenger.R

class FavoritePlacesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val layout: ViewGroup = itemView.findViewById(R.id.favorite_layout)
    val icon: ImageView = itemView.findViewById(R.id.favorite_icon)
    val title: TextView = itemView.findViewById(R.id.favorite_title)
    val place: TextView = itemView.findViewById(R.id.favorite_place)
    var disclosure: ImageView = itemView.findViewById(R.id.disclosure_arrow)

}
