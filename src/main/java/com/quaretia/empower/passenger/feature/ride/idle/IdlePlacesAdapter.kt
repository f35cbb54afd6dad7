/*
 * Binds favorite places into RecyclerView rows, showing at most three. The tapped place is
 * published on a subject that the fragment subscribes to. The label decides each row's icon. Home
 * and work get their own icons. The add-home and add-work entries show the home or work title with
 * an add-address prompt. Anything else gets a generic place icon. updateFavorites replaces the
 * whole list and rebinds every row.
 */
package com.quaretia.empower.passenger.feature.ride.idle

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.setTint

import io.reactivex.subjects.PublishSubject

import java.util.Locale

class IdlePlacesAdapter : RecyclerView.Adapter<FavoritePlacesViewHolder>() {

    /**
     * This PublishSubject emits each tap only to current subscribers and does not replay taps made
     * before subscription.
     */
    val selection: PublishSubject<FavoritePlace> = PublishSubject.create()

    private var favorites: List<FavoritePlace> = listOf()

    override fun getItemCount(): Int {
        // Caps the list at three rows; for example, five favorites show only the first three.
        return if (favorites.size > 3) 3 else favorites.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritePlacesViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_favorite_place, parent, false)
        return FavoritePlacesViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavoritePlacesViewHolder, position: Int) {
        val favorite = favorites[position]
        val context = holder.title.context

        // Only the first character is title-cased, so "home" becomes "Home" and the rest of the
        // label is left as is.
        holder.title.text = favorite.label.replaceFirstChar { char ->
            if (char.isLowerCase()) char.titlecase(Locale.getDefault())
            else char.toString()
        }
        // A missing place gives empty text, so a recycled row does not keep an old name.
        holder.place.text = favorite.place?.name ?: ""
        holder.icon.setTint(R.color.colorPrimary)
        // Labels are compared with localized strings in order, and the first match wins.
        when (favorite.label) {
            context.string(R.string.home) -> {
                holder.icon.setImageResource(R.drawable.ic_place_home)
            }
            context.string(R.string.work) -> {
                holder.icon.setImageResource(R.drawable.ic_place_work)
            }
            context.string(R.string.add_home) -> {
                holder.icon.setImageResource(R.drawable.ic_place_home)
                // For placeholder entries, this overrides the title set from the label above.
                holder.title.text =
                    context.string(R.string.home).replaceFirstChar { char ->
                        if (char.isLowerCase()) char.titlecase(Locale.getDefault())
                        else char.toString()
                    }
                holder.place.text =
                    context.string(R.string.add_home_address).replaceFirstChar { char ->
                        if (char.isLowerCase()) char.titlecase(Locale.getDefault())
                        else char.toString()
                    }
            }
            context.string(R.string.add_work) -> {
                holder.icon.setImageResource(R.drawable.ic_place_work)
                holder.title.text =
                    context.string(R.string.work).replaceFirstChar { char ->
                        if (char.isLowerCase()) char.titlecase(Locale.getDefault())
                        else char.toString()
                    }
                holder.place.text =
                    context.string(R.string.add_work_address).replaceFirstChar { char ->
                        if (char.isLowerCase()) char.titlecase(Locale.getDefault())
                        else char.toString()
                    }
            }
            else -> {
                holder.icon.setImageResource(R.drawable.ic_place)
            }
        }
        // The listener is set again on every bind, so it captures this position's favorite and not
        // one from an earlier use of the recycled holder.
        holder.layout.setOnClickListener {
            selection.onNext(favorite)
        }
    }

    fun updateFavorites(newFavorites: List<FavoritePlace>) {
        favorites = newFavorites
        // Refreshes every row without diffing, even when only one favorite changed.
        notifyDataSetChanged()
    }
}
