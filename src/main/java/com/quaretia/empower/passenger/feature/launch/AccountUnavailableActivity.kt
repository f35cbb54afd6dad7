/*
 * Shows the screen for an account that can no longer be used. onCreate inflates the layout, then
 * setText fills the message and toolbar, and observeUI wires the support button. The system back
 * action and the toolbar home button both lead to passengerLogout, so either way out of this
 * screen takes the same exit path.
 */
package com.quaretia.empower.passenger.feature.launch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityAccountUnavailableBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.tel
import com.quaretia.empower.shared.util.setThrottledOnClickListener

class AccountUnavailableActivity : PassengerActivity() {

    private lateinit var binding: ActivityAccountUnavailableBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountUnavailableBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setText()
        observeUI()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super runs first and passengerLogout second, so the inherited back handling happens
        // before the logout call.
        super.onBackPressed()
        passengerLogout()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar home item is handled here, and returning true consumes it; every other
        // item falls through to the superclass.
        return if (item.itemId == android.R.id.home) {
            passengerLogout()
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun setText() {
        binding.accountUnavailableText.text = string(this, R.string.account_unavailable_text)

        // set toolbar text
        binding.root.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            setToolbar(toolbar, R.string.account_unavailable_title)
            // The title is set twice, through setToolbar and directly on the toolbar_title view;
            // each safe call skips quietly if the layout lacks that view.
            toolbar.findViewById<TextView>(R.id.toolbar_title)
                ?.text = string(this, R.string.account_unavailable_title)
        }
    }

    private fun observeUI() {
        binding.callSupportButton.setThrottledOnClickListener {
            tel(this, string(this, R.string.cs_phone_number))
        }
    }

    companion object {
        /**
         * A null activity is ignored and nothing starts; the intent carries no extras.
         */
        fun start(activity: Activity?) {
            if (activity != null) {
                val intent = Intent(activity, AccountUnavailableActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }
}
