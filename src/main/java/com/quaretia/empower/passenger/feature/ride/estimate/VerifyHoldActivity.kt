/*
 * Hosts VerifyHoldFragment on a screen with a toolbar. Both the toolbar up arrow and the system
 * back key go to the fragment's onBackPressed, so it can cancel the hold verification before the
 * screen closes. start launches the screen from a given activity and does nothing when that
 * activity is null.
 */
package com.quaretia.empower.passenger.feature.ride.estimate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityVerifyholdBinding

class VerifyHoldActivity : PassengerActivity() {

    companion object {
        fun start(activity: Activity?) =
            activity?.run {
                startActivity(Intent(activity, VerifyHoldActivity::class.java))
            }
    }

    private lateinit var binding: ActivityVerifyholdBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerifyholdBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar is looked up by id and is configured only when the layout contains one.
        binding.root.findViewById<Toolbar>(R.id.toolbar)?.also {
            setToolbar(it, R.string.hold_verification_consent_title)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            (supportFragmentManager.findFragmentById(R.id.fragment_verifyhold) as VerifyHoldFragment?)?.onBackPressed()
            // Consumes the up event so the activity does not finish by itself; the fragment
            // decides when the screen closes.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // As with the up arrow, the fragment sends the cancel request and closes the screen once it
        // is answered; finishing first would clear its view model and drop the request.
        (supportFragmentManager.findFragmentById(R.id.fragment_verifyhold) as VerifyHoldFragment?)?.onBackPressed()
            ?: super.onBackPressed()
    }
}
