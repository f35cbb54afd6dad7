/*
 * Binds FavoritePlace items into rows through a ListAdapter. Rows are updated by diffing submitted
 * lists, and the tapped item is pushed to selection. Each row shows the label, the place name if
 * there is one, and an icon and tint chosen by matching the label against localized strings.
 */
package com.quaretia.empower.passenger.feature.favoriteplaces

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.setTint

import io.reactivex.subjects.PublishSubject

import java.util.Locale

class FavoritePlacesAdapter : ListAdapter<FavoritePlace, FavoritePlacesViewHolder>(FavoritePlaceItemCallback) {

    val selection = PublishSubject.create<FavoritePlace>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritePlacesViewHolder =
            FavoritePlacesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_favorite_place, parent, false))

    override fun onBindViewHolder(holder: FavoritePlacesViewHolder, position: Int) {
        val item = getItem(position)
        val context = holder.title.context
        // Only the first character is title-cased, for example "home" becomes "Home". An empty
        // label stays empty.
        holder.title.text = item.label.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        // The text is cleared and the view hidden, so a recycled row does not show a previous
        // item's place name.
        if (item.place == null) {
            holder.place.text = ""
            holder.place.visibility = View.GONE
        } else {
            holder.place.text = item.place?.name
            holder.place.visibility = View.VISIBLE
        }
        // The match uses the raw label, not the title-cased text above, and must be exact. "Home"
        // or "Work" show their icon in the primary tint, while the "add" labels show the same
        // icons in the inactive tint. A label differing only in case falls through to the generic
        // icon.
        when (item.label) {
            string(context, R.string.home) -> {
                holder.icon.setImageResource(R.drawable.ic_place_home)
                holder.icon.setTint(R.color.colorPrimary)
            }
            string(context, R.string.work) -> {
                holder.icon.setImageResource(R.drawable.ic_place_work)
                holder.icon.setTint(R.color.colorPrimary)
            }
            string(context, R.string.add_home) -> {
                holder.icon.setImageResource(R.drawable.ic_place_home)
                holder.icon.setTint(R.color.place_inactive)
            }
            string(context, R.string.add_work) -> {
                holder.icon.setImageResource(R.drawable.ic_place_work)
                holder.icon.setTint(R.color.place_inactive)
            }
            else -> {
                holder.icon.setImageResource(R.drawable.ic_place)
                holder.icon.setTint(R.color.colorPrimary)
            }
        }
        holder.layout.setOnClickListener { selection.onNext(item) }
    }

    /**
     * Both checks use equals, so any edited item counts as removed and reinserted rather than
     * changed in place.
     */
    object FavoritePlaceItemCallback : DiffUtil.ItemCallback<FavoritePlace>() {
        override fun areItemsTheSame(oldItem: FavoritePlace, newItem: FavoritePlace): Boolean = oldItem == newItem
        override fun areContentsTheSame(oldItem: FavoritePlace, newItem: FavoritePlace): Boolean = oldItem == newItem
    }
}
