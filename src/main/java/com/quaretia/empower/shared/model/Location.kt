/*
 * A latitude and longitude pair that can go into a Parcel and converts to and from the Maps
 * LatLng.
 */
package com.quaretia.empower.shared.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class Location(val lat: Double, val lon: Double) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes lat, then lon; createFromParcel reads the two doubles back in that order, so swapping
     * either side swaps the coordinates.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(lat)
        dest.writeDouble(lon)
    }

    companion object {
        fun fromLatLng(latLng: LatLng) = Location(latLng.latitude, latLng.longitude)

        @JvmField
        val CREATOR = object : Parcelable.Creator<Location> {
            override fun createFromParcel(parcel: Parcel) = Location(parcel.readDouble(), parcel.readDouble())
            override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
        }
    }
}

val Location.latLng: LatLng
    get() = LatLng(lat, lon)

/**
 * This function form of latLng has its own JvmName so that it does not clash with the property
 * getter's JVM signature.
 */
@JvmName("latLngOf")
fun Location.getLatLng(): LatLng = latLng
