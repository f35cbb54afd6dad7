// Stand-in for the platform's geocoding service (Android's Geocoder finds nothing under Robolectric): the address
// at a point is that of the nearest place in StubPlaces. stubModule hands it to the app's core.util.Geocoder.
package com.quaretia.empower.stubs

import android.location.Address
import java.util.Locale

object StubGeocoding {
    fun addressesAt(latitude: Double, longitude: Double): List<Address> {
        val place = StubPlaces.nearest(latitude, longitude)
        val (street, city, stateZip) = place.address.split(", ")
        return listOf(Address(Locale.US).apply {
            featureName = place.name
            setAddressLine(0, place.formattedAddress)
            subThoroughfare = street.substringBefore(' ')
            thoroughfare = street.substringAfter(' ')
            locality = city
            adminArea = stateZip.substringBefore(' ')
            postalCode = stateZip.substringAfter(' ')
            countryCode = "US"
            countryName = "United States"
            this.latitude = place.lat
            this.longitude = place.lon
        })
    }
}
