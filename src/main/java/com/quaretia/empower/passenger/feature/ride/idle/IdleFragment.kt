/*
 * Shows the idle ride screen: a greeting, a "where to" button and up to three favorite places. The
 * content stays hidden behind a loader until the view model reports a known passenger state.
 * LiveData from the view model drives the greeting, the favorites list and the progress dialog.
 * Taps come back from the adapter's selection subject. Add-home and add-work entries open the
 * favorite editor. Other favorites go to the view model with the current location, or to the
 * itinerary screen when no location is available.
 */
package com.quaretia.empower.passenger.feature.ride.idle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.databinding.FragmentTripIdleBinding
import com.quaretia.empower.passenger.feature.favoriteplaces.FavoritesEditPlaceActivity
import com.quaretia.empower.passenger.feature.ride.itinerary.ItineraryActivity
import com.quaretia.empower.passenger.string

import org.koin.androidx.viewmodel.ext.android.viewModel

class IdleFragment : PassengerFragment() {

    /**
     * Set only between onCreateView and onDestroyView; the binding getter throws if it is read
     * outside that window.
     */
    private var _binding: FragmentTripIdleBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentTripIdleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no reference to the destroyed view hierarchy.
        _binding = null
    }

    private val model by viewModel<IdleViewModel>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setText()

        val adapter = IdlePlacesAdapter()
        binding.idleFavorites.adapter = adapter

        // Placeholder entries are recognised by comparing labels with the current localized
        // strings, the same way the adapter picks their icons.
        val selectObservable = adapter.selection.subscribe { place ->
            if (place.label == string(R.string.add_home)) {
                FavoritesEditPlaceActivity.start(activity, place)
            } else if (place.label == string(R.string.add_work)) {
                FavoritesEditPlaceActivity.start(activity, place)
            } else {
                onFavoriteSelected(place)
            }
        }
        safeSubscribe(selectObservable)

        binding.idleFavorites.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )

        model.state.observe(
            viewLifecycleOwner, {
                // UNKNOWN keeps the loader showing. Any other state reveals the content, and
                // nothing here hides it again.
                if (it != PassengerState.UNKNOWN) {
                    binding.idleContent.visibility = View.VISIBLE
                    binding.idleLoader.visibility = View.INVISIBLE
                }
            }
        )
        // An empty name leaves the greeting text from the layout in place.
        model.userName.observe(viewLifecycleOwner, { name ->
            if (name.isNotEmpty()) binding.idleHello.text = string(R.string.hello_name, name)
        })
        model.favorites.observe(viewLifecycleOwner, { adapter.updateFavorites(it) })
        model.loading.observe(viewLifecycleOwner, { loading ->
            if (loading) showProgressDialog()
            else dismissProgressDialog()
        })

        binding.idleWhereTo.setOnClickListener {
            ItineraryActivity.start(activity)
        }
    }

    private fun setText() {
        binding.idleWhereTo.text = string(R.string.where_to)
    }

    private fun onFavoriteSelected(favorite: FavoritePlace) {
        // Without a location, the favorite is passed to the itinerary screen instead of the view
        // model.
        val userLocation = model.getCurrentLocation()
        if (userLocation != null) {
            model.favoriteSelected(userLocation, favorite)
        } else {
            ItineraryActivity.start(activity, favorite)
        }
    }
}
