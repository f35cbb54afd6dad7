/*
 * Shows the user's favorite places in a divided list and opens the right editor when one is
 * tapped. The fragment gets its view model through Koin, creates the adapter in onViewCreated, and
 * listens to the adapter's selection stream for taps. It observes the view model's favorites list
 * and rebuilds the adapter's ordered list on each emission, using the view's lifecycle.
 * addNewPlace opens the place editor for a fresh custom entry.
 */
package com.quaretia.empower.passenger.feature.favoriteplaces

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.databinding.FragmentFavoritesBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoritesFragment : PassengerBindingFragment<FragmentFavoritesBinding>() {

    private val model: FavoritesViewModel by viewModel()

    override fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFavoritesBinding {
        return FragmentFavoritesBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = FavoritePlacesAdapter()
        binding.favorites.adapter = adapter
        // A custom favorite that already has a location goes to the name editor along with its
        // place. Every other case goes to the place picker, including home, work, their
        // placeholders and a custom entry without a location.
        safeSubscribe(
            adapter.selection.subscribe { favorite ->
                if (favorite.isCustom(requireContext()) && favorite.hasLocation()) {
                    FavoritesEditNameActivity.start(activity, favorite.requirePlace(), favorite)
                } else {
                    FavoritesEditPlaceActivity.start(activity, favorite)
                }
            }
        )
        binding.favorites.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
        model.getFavorites().observe(viewLifecycleOwner) { favorites ->
            checkBinding {
                // Home (or its placeholder) first, then work (or its placeholder), then custom places
                val adapterList = mutableListOf<FavoritePlace>()
                // Only the first match is kept, so extra home entries are dropped, and a real home
                // always wins over an add-home placeholder. For example, [custom A, work W,
                // add-home H] becomes [H, W, A].
                val home = favorites.firstOrNull { it.isHome(requireContext()) } ?: favorites.firstOrNull { it.isAddHome(requireContext()) }
                val work = favorites.firstOrNull { it.isWork(requireContext()) } ?: favorites.firstOrNull { it.isAddWork(requireContext()) }
                home?.let { adapterList.add(it) }
                work?.let { adapterList.add(it) }
                // Entries that match none of home, work, their placeholders or custom never reach
                // the adapter.
                adapterList.addAll(favorites.filter { it.isCustom(requireContext()) })
                adapter.submitList(adapterList)
            }
        }
    }

    fun addNewPlace() {
        // FavoritePlace.addCustom supplies the blank custom entry that the place editor starts
        // from.
        FavoritesEditPlaceActivity.start(activity, FavoritePlace.addCustom(requireContext()))
    }
}
