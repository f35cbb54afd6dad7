// Stand-in for the device's location (no GPS here): the one place a run sets where the device is. The stand-in
// FusedLocationProviderClient reports it to its listeners, and the stand-in GoogleMap's my-location layer shows it.
package com.quaretia.empower.stubs

import android.location.Location
import android.os.SystemClock

object StubLocation {
    private var location: Location? = null
    private val listeners = mutableListOf<(Location) -> Unit>()

    @JvmStatic
    fun get(): Location? = location?.let { Location(it) }

    /** For runs: the device is now at this point; every listener hears of it. */
    @JvmStatic
    fun set(latitude: Double, longitude: Double, accuracy: Float = 5f) {
        val fix = Location("fused").apply {
            this.latitude = latitude
            this.longitude = longitude
            this.accuracy = accuracy
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        location = fix
        synchronized(listeners) { listeners.toList() }.forEach { it(Location(fix)) }
    }

    /** For runs: no fix is known (the device starts so). */
    @JvmStatic
    fun clear() {
        location = null
    }

    internal fun listen(listener: (Location) -> Unit) = synchronized(listeners) { listeners.add(listener) }

    internal fun unlisten(listener: (Location) -> Unit) = synchronized(listeners) { listeners.remove(listener) }
}
