/*
 * Hosts GenderFilterFragment, found by id R.id.fragment_gender_filter in the inflated layout, and
 * routes its toolbar's submit action to the fragment's onPressSubmit. Both the toolbar home button
 * and the system back press call the fragment's onBackPressed, which finishes this activity.
 */
package com.quaretia.empower.passenger.feature.gender

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityGenderFilterBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.setNavigationBarColor

class GenderFilterActivity : PassengerActivity() {

    private lateinit var binding: ActivityGenderFilterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGenderFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar is optional. If the layout has none, the screen gets no toolbar setup and no
        // submit click handler.
        binding.root.findViewById<Toolbar?>(R.id.toolbar)?.let { toolbar ->
            setToolbar(toolbar, R.string.gender, string(R.string.submit))
            setNavigationBarColor(R.color.background)

            toolbar.apply {
                // The toolbar_action view inside the toolbar acts as the submit button.
                findViewById<TextView?>(R.id.toolbar_action)?.setOnClickListener {
                    getGenderFilterFragment().onPressSubmit()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            getGenderFilterFragment().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // The default back handling runs first, then the fragment's handler.
        super.onBackPressed()
        getGenderFilterFragment().onBackPressed()
    }

    private fun getGenderFilterFragment() =
        supportFragmentManager.findFragmentById(R.id.fragment_gender_filter) as GenderFilterFragment

    companion object {
        /**
         * A null activity makes this a no-op.
         */
        fun start(activity: Activity?) =
            activity?.startActivity(Intent(activity, GenderFilterActivity::class.java))
    }
}
