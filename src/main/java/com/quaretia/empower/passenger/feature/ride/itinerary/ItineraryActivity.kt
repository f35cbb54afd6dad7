/*
 * Hosts the trip itinerary screen: onCreate inflates the view binding, shows it and titles the
 * toolbar with R.string.your_trip. Callers launch it through the companion start functions, which
 * write two boolean flags and, optionally, a favorite place into the intent. setToolbarEnabled
 * switches an overlay view on or off. It uses binding, so it must not run before onCreate.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.databinding.ActivityItineraryBinding

class ItineraryActivity : PassengerActivity() {

    /**
     * Assigned in onCreate; if setToolbarEnabled runs first, it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityItineraryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityItineraryBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // The toolbar is only set up when the layout holds a view with that id; otherwise this
        // step is skipped without error.
        view.findViewById<Toolbar>(R.id.toolbar)?.let { setToolbar(it, R.string.your_trip) }
    }

    fun setToolbarEnabled(enabled: Boolean) {
        // Enabled hides the disableToolbar view (GONE), and disabled shows it.
        binding.disableToolbar.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    companion object {

        /**
         * With a null activity no intent is built and nothing is started.
         */
        fun start(activity: Activity?, editPickup: Boolean = false, inRideEditDestination: Boolean = false) {
            if (activity == null) return
            val intent = Intent(activity, ItineraryActivity::class.java)
            intent.putExtra(EXTRA_EDIT_PICKUP, editPickup)
            intent.putExtra(EXTRA_IN_RIDE_EDIT_DESTINATION, inRideEditDestination)
            activity.startActivity(intent)
        }

        /**
         * Both flags are forced to false, and the place is stored under a literal key, not one of
         * the shared constants.
         */
        fun start(activity: Activity?, favoritePlace: FavoritePlace) {
            val intent = Intent(activity ?: return, ItineraryActivity::class.java)
            intent.putExtra(EXTRA_EDIT_PICKUP, false)
            intent.putExtra(EXTRA_IN_RIDE_EDIT_DESTINATION, false)
            intent.putExtra("EXTRA_FAVORITE_PLACE", favoritePlace)
            activity.startActivity(intent)
        }
    }
}
