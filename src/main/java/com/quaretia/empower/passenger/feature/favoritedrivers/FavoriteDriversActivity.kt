/*
 * Hosts the favorite-drivers screen: it inflates a view-binding layout and sets up the toolbar and
 * navigation bar color. It also turns the toolbar's action icon into a trash button that hands
 * deletion to the embedded FavoriteDriversFragment, which asks for confirmation.
 */
package com.quaretia.empower.passenger.feature.favoritedrivers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityFavoritesDriversBinding
import com.quaretia.empower.shared.setNavigationBarColor

class FavoriteDriversActivity : PassengerActivity() {
    companion object {
        /**
         * A null activity makes this call do nothing.
         */
        fun start(activity: Activity?) = activity?.startActivity(
            Intent(
                activity,
                FavoriteDriversActivity::class.java
            )
        )
    }

    private lateinit var binding: ActivityFavoritesDriversBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFavoritesDriversBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setToolbar()
        setNavigationBarColor(this, R.color.background)
    }

    private fun setToolbar() {
        // Both lookups are null-safe, so a layout without the toolbar or its action icon just
        // skips that setup.
        binding.root.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            setToolbar(toolbar, R.string.favorite_drivers)

            toolbar.findViewById<ImageView>(R.id.toolbar_action_icon)?.let {
                it.setImageResource(R.drawable.ic_trash)
                it.visibility = View.VISIBLE
                // The fragment is looked up when the icon is clicked, so the click reaches
                // whichever instance is attached at that moment.
                it.setOnClickListener {
                    val fragment = supportFragmentManager.findFragmentById(
                        R.id.fragment_favorites_drivers
                    ) as FavoriteDriversFragment
                    fragment.onDeleteSelected()
                }
            }
        }
    }
}
