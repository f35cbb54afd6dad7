package com.quaretia.empower.passenger.core.util

import android.content.Context
import android.location.Address
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Reverse geocoding through the platform's geocoder, off the main thread.
 */
class Geocoder(private val context: Context) {

    /**
     * Emits the address found at the point, or fails when there is none.
     */
    fun fromLocation(latLng: LatLng): Observable<Address> = Observable.fromCallable {
        @Suppress("DEPRECATION")
        android.location.Geocoder(context, Locale.US)
            .getFromLocation(latLng.latitude, latLng.longitude, 1)
            ?.firstOrNull()
            ?: throw IllegalStateException("No address found at $latLng")
    }.subscribeOn(Schedulers.io())
}
