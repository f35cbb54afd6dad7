/*
 * Binds favorite drivers into RecyclerView rows and tracks one selected row. selection holds that
 * row's adapter position, and -1 means none. Clicking a row moves the selection and rebinds the
 * old and new rows so that only the new one shows as selected. The diff callback identifies
 * drivers by their url.
 */
package com.quaretia.empower.passenger.feature.favoritedrivers

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.FavoriteDriver

class FavoriteDriversAdapter : ListAdapter<FavoriteDriver,
        FavoriteDriversViewHolder>(FavoriteDriverItemCallback) {

    val selection = MutableLiveData(-1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : FavoriteDriversViewHolder =
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_favorite_driver,
            parent,
            false
        ).run { FavoriteDriversViewHolder(this) }

    override fun onBindViewHolder(holder: FavoriteDriversViewHolder, position: Int) {
        getItem(position).let { driver ->
            holder.name.text = driver.name
            holder.thumbsup.text = driver.thumbsUp.toString()
            holder.thumbsdown.text = driver.thumbsDown.toString()
            holder.favorites.text = driver.favoritesCount.toString()
            Glide.with(holder.image.context)
                .load(driver.imgUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .circleCrop()
                .into(holder.image)
            holder.layout.setOnClickListener {
                // The position is read at click time because rows may have moved since binding;
                // NO_POSITION means the row is being removed.
                val current = holder.adapterPosition
                if (current == RecyclerView.NO_POSITION) return@setOnClickListener
                holder.layout.isSelected = true
                // Example: with row 2 selected, tapping row 5 stores 5 and rebinds rows 2 and 5,
                // and the rebind clears row 2's highlight.
                val oldSelection = selection.value
                selection.value = current
                oldSelection?.let { notifyItemChanged(it) }
                notifyItemChanged(current)
            }
            // Each bind recomputes the highlight from selection, so recycled views don't keep a
            // stale state.
            holder.layout.isSelected = selection.value?.equals(position) ?: false
        }
    }

    fun resetSelection() {
        // postValue applies -1 later on the main thread rather than at once.
        selection.postValue(-1)
    }

    object FavoriteDriverItemCallback : DiffUtil.ItemCallback<FavoriteDriver>() {
        override fun areItemsTheSame(oldItem: FavoriteDriver, newItem: FavoriteDriver): Boolean {
            return oldItem.url == newItem.url
        }

        /**
         * Contents are compared by url only, so a driver whose counts or name change under the
         * same url counts as unchanged and is not rebound.
         */
        override fun areContentsTheSame(oldItem: FavoriteDriver, newItem: FavoriteDriver): Boolean {
            return oldItem.url == newItem.url
        }
    }
}
