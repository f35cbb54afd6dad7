/*
 * Hosts the home screen layout and, when it is launched with a notification command extra equal to
 * OpenPoliticalToolInfo, builds a PoliticalEmailToolRider config from remote config JSON and opens
 * the email tool if that config allows it. The start helper is what attaches that extra.
 * onNewIntent replaces the stored intent. Each resume re-checks fine location permission and
 * either starts polling, or stops polling and clears the cached location.
 */
package com.quaretia.empower.passenger.feature.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRider
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.databinding.ActivityHomeBinding
import com.quaretia.empower.passenger.feature.emailtool.EmailToolActivity
import org.koin.android.ext.android.inject
import java.util.Locale

class HomeActivity : PassengerActivity() {

    private lateinit var binding: ActivityHomeBinding

    private val passengerRepository: PassengerRepository by inject()
    private val locationProvider by inject<LocationProvider>()

    companion object {

        // Does nothing when activity is null; a null or empty commandId adds no extra, so onCreate
        // skips the email tool branch.
        fun start(activity: Activity?, commandId: String? = null) {
            val intent = Intent(activity ?: return, HomeActivity::class.java)
            if (!commandId.isNullOrEmpty()) {
                intent.putExtra("gcm.notification.commandId", commandId)
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.getStringExtra("gcm.notification.commandId") == "OpenPoliticalToolInfo") {
            // open political tool info
            val riderConfigName = PoliticalEmailToolRider::class.simpleName
                ?.replaceFirstChar { it.lowercase(Locale.ROOT) }
            // The key is the rider class's simple name with its first letter lowercased, followed
            // by Configurations_android, so renaming the class changes which remote config key is
            // read.
            val key = "${riderConfigName}Configurations_android"
            val json = passengerRepository.firebaseRemoteConfig.getString(key)
            // Gson returns null for an empty JSON string, so every later use of config is
            // null-safe and the tool then just doesn't open.
            val config = passengerRepository.gson.fromJson(json, PoliticalEmailToolRider::class.java)
            config?.forUserId(passengerRepository.getPassengerId())
            config?.forRegion(passengerRepository.riderRegion)

            if (config?.shouldOpenFromNotification() == true) {
                // Posting to the main looper defers the launch until onCreate has returned.
                Handler(Looper.getMainLooper()).post {
                    EmailToolActivity.start(this, PoliticalEmailToolRider.EventContext.notification)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Only the stored intent changes; onCreate does not run again, and it is the only reader
        // of the command extra here.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        val hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (hasLocationPermission) {
            locationProvider.startPolling()
        } else {
            locationProvider.stopPolling()
            locationProvider.clearCurrentLocation()
        }
    }
}
