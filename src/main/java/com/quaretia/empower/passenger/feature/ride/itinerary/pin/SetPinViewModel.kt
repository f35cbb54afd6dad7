/*
 * Supplies the pin screen with a live device location and the place found at the map centre. The
 * location LiveData mirrors the provider's stream. Each centre lookup takes a new number from
 * centerRequest and posts its result only if that number is still the latest. For example, a
 * lookup for centre A takes 1, a map move bumps the counter to 2 and centre B takes 3, so A's late
 * result (1 ≠ 3) is discarded.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary.pin

import android.location.Location
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.core.util.Geocoder
import com.quaretia.empower.passenger.getPlace
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.model.LastKnownLocation
import com.quaretia.empower.shared.model.Place
import java.util.concurrent.atomic.AtomicInteger

class SetPinViewModel(
    private val locationProvider: LocationProvider,
    private val geocoder: Geocoder
) : PassengerViewModel() {

    val location = MutableLiveData<Location>()
    val place = MutableLiveData<Place?>()

    private val centerRequest = AtomicInteger()

    init {
        // postValue lets the provider emit from any thread.
        safeSubscribe(
            locationProvider.location.subscribe(location::postValue)
        )
    }

    val lastLocation: LastKnownLocation?
        get() = locationProvider.getLastLocation()

    val defaultMapLocation: LatLng
        get() = LatLng(36.0999, -80.2442)

    fun updateMapCenter(latLng: LatLng) {
        val request = centerRequest.incrementAndGet()
        safeSubscribe(
            geocoder.fromLocation(latLng)
                .subscribe({ address ->
                    if (request == centerRequest.get()) place.postValue(address.getPlace())
                }, { ex ->
                    ex.log()
                })
        )
    }

    fun onMapMove() {
        centerRequest.incrementAndGet()
        // Clears the shown place at once so confirm cannot return the previous centre.
        place.postValue(null)
    }
}
