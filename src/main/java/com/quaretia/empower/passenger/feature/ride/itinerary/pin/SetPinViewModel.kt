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

class SetPinViewModel(
    private val locationProvider: LocationProvider,
    private val geocoder: Geocoder
) : PassengerViewModel() {

    val location = MutableLiveData<Location>()
    val place = MutableLiveData<Place?>()

    /**
     * postValue lets emissions from any thread reach observers on the main thread.
     */
    init {
        safeSubscribe(
            locationProvider.location.subscribe(location::postValue)
        )
    }

    val lastLocation: LastKnownLocation?
        get() = locationProvider.getLastLocation()

    val defaultMapLocation: LatLng
        get() = LatLng(36.0999, -80.2442)

    /**
     * Geocode failures are only logged, so place stays null and confirm stays inert.
     */
    fun updateMapCenter(latLng: LatLng) {
        safeSubscribe(
            geocoder.fromLocation(latLng)
                .subscribe({ address ->
                    place.postValue(address.getPlace())
                }, { ex ->
                    ex.log()
                })
        )
    }

    /**
     * Null marks the place unknown until the next geocode result arrives.
     */
    fun onMapMove() {
        place.postValue(null)
    }
}
