// Stand-in for Google Play services' FusedLocationProviderClient (no Play services or GPS here): reports the
// device location that a run sets in StubLocation, at once and on every change, to each registered callback.
package com.quaretia.empower.stubs

import android.app.PendingIntent
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.DeviceOrientationListener
import com.google.android.gms.location.DeviceOrientationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LastLocationRequest
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executor

/**
 * Ignores the request's interval and priority: each callback gets the StubLocation fix posted to
 * its looper on registration and again on every set, where Play services paces updates by the
 * request.
 */
class StubFusedLocationProviderClient : FusedLocationProviderClient {
    private val callbacks = mutableMapOf<LocationCallback, (Location) -> Unit>()

    override fun getLastLocation(): Task<Location> = Tasks.forResult(StubLocation.get())

    override fun getLastLocation(request: LastLocationRequest): Task<Location> = lastLocation

    /**
     * Both overloads return the last fix and ignore the priority, request and cancellation token,
     * where Play services would work out a fresh location.
     */
    override fun getCurrentLocation(priority: Int, token: CancellationToken?): Task<Location> = lastLocation

    override fun getCurrentLocation(request: CurrentLocationRequest, token: CancellationToken?): Task<Location> = lastLocation

    override fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        val handler = Handler(looper ?: Looper.myLooper()!!)
        removeLocationUpdates(callback)
        val listener: (Location) -> Unit = { location ->
            handler.post { callback.onLocationResult(LocationResult.create(listOf(location))) }
        }
        callbacks[callback] = listener
        StubLocation.listen(listener)
        StubLocation.get()?.let(listener)
        return Tasks.forResult(null)
    }

    override fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        callbacks.remove(callback)?.let { StubLocation.unlisten(it) }
        return Tasks.forResult(null)
    }

    // Not called by the app: these fail as they would without Play services.
    private fun <T> unsupported(): Task<T> = Tasks.forException(UnsupportedOperationException("not in the stand-in"))

    override fun getApiKey(): ApiKey<Api.ApiOptions.NoOptions> = throw UnsupportedOperationException("not in the stand-in")
    override fun getLocationAvailability(): Task<LocationAvailability> = unsupported()
    override fun requestLocationUpdates(request: LocationRequest, executor: Executor, listener: LocationListener): Task<Void> = unsupported()
    override fun requestLocationUpdates(request: LocationRequest, listener: LocationListener, looper: Looper?): Task<Void> = unsupported()
    override fun requestLocationUpdates(request: LocationRequest, executor: Executor, callback: LocationCallback): Task<Void> = unsupported()
    override fun requestLocationUpdates(request: LocationRequest, intent: PendingIntent): Task<Void> = unsupported()
    override fun removeLocationUpdates(listener: LocationListener): Task<Void> = unsupported()
    override fun removeLocationUpdates(intent: PendingIntent): Task<Void> = unsupported()
    override fun flushLocations(): Task<Void> = unsupported()
    override fun setMockMode(mockMode: Boolean): Task<Void> = unsupported()
    override fun setMockLocation(location: Location): Task<Void> = unsupported()
    override fun requestDeviceOrientationUpdates(request: DeviceOrientationRequest, executor: Executor, listener: DeviceOrientationListener): Task<Void> = unsupported()
    override fun requestDeviceOrientationUpdates(request: DeviceOrientationRequest, listener: DeviceOrientationListener, looper: Looper?): Task<Void> = unsupported()
    override fun removeDeviceOrientationUpdates(listener: DeviceOrientationListener): Task<Void> = unsupported()
}
