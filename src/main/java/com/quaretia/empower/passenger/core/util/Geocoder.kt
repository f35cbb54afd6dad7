package com.quaretia.empower.passenger.core.util

import android.content.Context
import android.location.Address
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Reverse geocoding through the platform's geocoder (or the geocoding service handed in, such as the
 * stand-in of runs and tests), off the main thread.
 */
class Geocoder(
    private val context: Context,
    @Suppress("DEPRECATION")
    private val addressesAt: (Double, Double) -> List<Address>? = { latitude, longitude ->
        android.location.Geocoder(context, Locale.US).getFromLocation(latitude, longitude, 1)
    },
) {

    /**
     * Emits the address found at the point, or fails when there is none.
     */
    fun fromLocation(latLng: LatLng): Observable<Address> = Observable.fromCallable {
        addressesAt(latLng.latitude, latLng.longitude)
            ?.firstOrNull()
            ?: throw IllegalStateException("No address found at $latLng")
    }.subscribeOn(Schedulers.io())
}
