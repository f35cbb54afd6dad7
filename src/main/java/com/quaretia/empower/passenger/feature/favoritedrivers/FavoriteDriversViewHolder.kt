/*
 * Holds the views of one row in a RecyclerView list, looked up once when the holder is built so
 * that binding code can set the image, name and count texts directly on later binds.
 */
package com.quaretia.empower.passenger.feature.favoritedrivers

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaretia.empower.passenger.R

class FavoriteDriversViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every field is non-null, so if the inflated row layout lacks any of these ids, building the
     * holder throws instead of failing later during binding.
     */
    val layout: ViewGroup = itemView.findViewById(R.id.favorite_driver_layout)
    val image: ImageView = itemView.findViewById(R.id.favorite_driver_image)
    val name: TextView = itemView.findViewById(R.id.favorite_driver_name)
    val thumbsup: TextView = itemView.findViewById(R.id.favorite_driver_thumbsup)
    val thumbsdown: TextView = itemView.findViewById(R.id.favorite_driver_thumbsdown)
    val favorites: TextView = itemView.findViewById(R.id.favorite_driver_favorites)
}
