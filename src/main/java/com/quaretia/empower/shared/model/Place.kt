/*
 * A named location, parcelled as its name followed by its Location's two doubles.
 */
package com.quaretia.empower.shared.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

/**
 * A named point: an address or a place name with its location.
 */
data class Place(val name: String, val location: Location) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        location.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Place> {
            // Reads the name first and then lets Location's CREATOR read the coordinates,
            // mirroring writeToParcel; name is a non-null String, so a parcel written here never
            // holds a null for the !!.
            override fun createFromParcel(parcel: Parcel) =
                Place(parcel.readString()!!, Location.CREATOR.createFromParcel(parcel))
            override fun newArray(size: Int): Array<Place?> = arrayOfNulls(size)
        }
    }
}

val Place.latLng: LatLng
    get() = location.latLng

/**
 * This function form of latLng has its own JvmName so that it does not clash with the property
 * getter's JVM signature.
 */
@JvmName("latLngOf")
fun Place.getLatLng(): LatLng = latLng
