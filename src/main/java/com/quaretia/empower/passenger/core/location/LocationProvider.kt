/*
 * Wraps the fused location client to poll the device position. Each fix is saved to shared
 * preferences and then emitted on a BehaviorSubject. startPolling builds the request once and
 * registers the callback. Callers then read fixes either from preferences through getLastLocation,
 * or through getCurrentLocation, which waits on the subject when the stored fix is too old. A
 * process lifecycle observer tracks whether the app is in the foreground or background, and
 * power-save and locale values are exposed as read-only properties.
 */
package com.quaretia.empower.passenger.core.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.location.Location
import android.os.Looper
import android.os.PowerManager
import androidx.core.content.edit
import androidx.core.content.getSystemService
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.model.LatLng
import com.quaretia.empower.shared.getLastKnownLocation
import com.quaretia.empower.shared.model.LastKnownLocation
import com.quaretia.empower.shared.putLocation
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/**
 * Lint's permission check is silenced, so requestLocationUpdates relies on callers already holding
 * location permission.
 */
@SuppressLint("MissingPermission")
class LocationProvider(
    private val fusedLocationProviderClient: FusedLocationProviderClient,
    private val context: Context,
    private val preferences: SharedPreferences
) {

    /**
     * Guards startPolling against repeat calls and picks the branch taken in
     * requireCurrentLocation.
     */
    private var polling: Boolean = false

    /**
     * Replays the latest fix to new subscribers; getCurrentLocation waits on it when preferences
     * hold no fresh fix.
     */
    val location: BehaviorSubject<Location> = BehaviorSubject.create()

    private val locationNotFoundObservable: BehaviorSubject<ResolvableApiException> = BehaviorSubject.create()

    /**
     * Assigned only in startPolling, so requestLocationUpdates must never run before it.
     */
    private lateinit var locationRequest: LocationRequest

    private val powerManager = context.getSystemService<PowerManager>()

    private var lifecycle = ProcessLifecycleOwner.get().lifecycle

    private var carrierName: String? = null

    private var phoneType: String? = null

    /**
     * Starts as FOREGROUND and is then updated by the lifecycle observer registered in init.
     */
    var applicationStatus: ApplicationStatus = ApplicationStatus.FOREGROUND
        private set

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Saves to preferences before emitting, so a subscriber that reads getLastLocation on
            // emission, as getCurrentLocation does, sees this same fix.
            locationResult.lastLocation?.let { location ->
                preferences.edit {
                    putLocation(this, location)
                }
                this@LocationProvider.location.onNext(location)
            }

            super.onLocationResult(locationResult)
        }
    }

    /**
     * Read once at construction: takes the first system locale, or the JVM default, and turns a
     * tag like en_US into en-US.
     */
    private var localeString = (ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
        ?: Locale.getDefault()).toString()
        .replace("_", "-")

    init {
        // Process-wide lifecycle, so resume and pause follow the whole app rather than one screen.
        lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                applicationStatus = ApplicationStatus.FOREGROUND
            }

            override fun onPause(owner: LifecycleOwner) {
                applicationStatus = ApplicationStatus.BACKGROUND
                super.onPause(owner)
            }
        })
    }

    internal fun startPolling() {
        if (polling) return

        polling = true

        // Asks for a fix about every 100 s (LOW) but accepts updates as often as every 10 s
        // (HIGH); Int.MAX_VALUE updates keeps the request open until stopPolling.
        locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            Frequency.LOW.value
        )
            .setMinUpdateIntervalMillis(Frequency.HIGH.value)
            .setMaxUpdates(Int.MAX_VALUE)
            .build()

        requestLocationUpdates()
    }

    fun stopPolling() {
        // Clearing the flag lets a later startPolling rebuild and re-register the request.
        polling = false
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    private fun requestLocationUpdates() {
        // Removing first keeps the callback registered at most once.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)

        // Updates arrive on the caller's looper; on a thread with no looper no request is made,
        // though the settings check below still runs.
        Looper.myLooper()?.let { looper ->
            fusedLocationProviderClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                looper
            )
        }

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
            .setAlwaysShow(true)

        val client: SettingsClient = LocationServices.getSettingsClient(context)
        // Failures that the user can resolve through a system dialog are pushed to
        // locationNotFoundObservable.
        client.checkLocationSettings(builder.build())
            .addOnFailureListener {
                it.printStackTrace()
                if (it is ResolvableApiException) {
                    locationNotFoundObservable.onNext(it)
                }
            }
    }

    /**
     * expiration is in milliseconds and is passed on to getLastKnownLocation.
     */
    fun getLastLocation(expiration: Long = 1.minutes.inWholeMilliseconds): LastKnownLocation? {
        return preferences.getLastKnownLocation(expiration)
    }

    /**
     * False when the PowerManager service is unavailable.
     */
    val lowPowerMode: Boolean
        get() = powerManager?.isPowerSaveMode ?: false

    val languages: String
        get() = localeString

    // Falls back to a fixed location when polling has not been started
    fun requireCurrentLocation(
        expiration: Duration = 1.minutes
    ): Single<LastKnownLocation> = if (polling) {
        getCurrentLocation(expiration)
    } else {
        // Built anew on each call, using the current clock time.
        Single.just(
            LastKnownLocation(
                LatLng(
                    38.897839,
                    -77.036589,
                ),
                0L,
                0.0,
                System.currentTimeMillis(),
                "true"
            )
        )
    }

    /**
     * Returns the stored fix if one is found for the expiration. Otherwise it waits for the first
     * emission from location within the expiration and then reads preferences again. With the infinite default,
     * inWholeSeconds gives Long.MAX_VALUE, so the wait has no practical limit.
     */
    fun getCurrentLocation(
        expiration: Duration = 1.minutes,
        timeout: Duration = Duration.INFINITE,
    ): Single<LastKnownLocation> = getLastLocation(expiration.inWholeMilliseconds)?.let {
        Single.just(it)
    } ?: location.take(timeout.inWholeSeconds, TimeUnit.SECONDS)
        .filter { System.currentTimeMillis() - it.time <= expiration.inWholeMilliseconds }
        .take(1).singleOrError()
        .map {
            // Reads back the copy the callback has just saved, and fails if preferences no longer
            // return a fix within expiration.
            getLastLocation(expiration.inWholeMilliseconds) ?: error("Current location not found")
        }

    fun clearCurrentLocation() {
        preferences.edit {
            // Only the preferences copy is cleared; the subject still replays its last fix to new
            // subscribers.
            putLocation(this, null)
        }
    }

    companion object {
        private const val TAG = "LocationProvider"
    }

    /**
     * Intervals in milliseconds, the unit that LocationRequest.Builder and
     * setMinUpdateIntervalMillis take.
     */
    enum class Frequency(val value: Long) {
        LOW(100_000),
        HIGH(10_000)
    }

    enum class ApplicationStatus {
        FOREGROUND,
        BACKGROUND
    }
}
