/*
 * Hosts the saved-places screen. It sets up the toolbar title and an add action that forwards to
 * the FavoritesFragment in the layout. Its companion opens the screen from another activity.
 */
package com.quaretia.empower.passenger.feature.favoriteplaces

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityFavoritesPlacesBinding
import com.quaretia.empower.shared.setNavigationBarColor

class FavoritesActivity : PassengerActivity() {

    private lateinit var binding: ActivityFavoritesPlacesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavoritesPlacesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If the layout has no toolbar, the title, add action and navigation bar color are all
        // skipped.
        binding.root.findViewById<Toolbar>(R.id.toolbar)?.let {
            setToolbar(it, R.string.saved_places)
            it.findViewById<ImageView>(R.id.toolbar_action_icon)?.apply {
                setImageResource(R.drawable.ic_add)
                visibility = View.VISIBLE
                setOnClickListener {
                    // The fragment is looked up on each tap. The cast throws if no
                    // FavoritesFragment is attached under that id.
                    fragment.addNewPlace()
                }
            }

            setNavigationBarColor(this, R.color.background)
        }
    }

    private val fragment: FavoritesFragment
        get() = supportFragmentManager.findFragmentById(R.id.fragment_favorites) as FavoritesFragment

    companion object {

        /**
         * A null activity starts nothing and returns null.
         */
        fun start(activity: Activity?) = activity?.startActivity(Intent(activity, FavoritesActivity::class.java))

    }
}
