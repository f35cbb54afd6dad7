/*
 * Carries a ride's id, driver name, and start and end times as a Parcelable so it can pass between
 * Android components. writeToParcel and createFromParcel must use the same field order.
 */
package com.quaretia.empower.passenger.feature.lostitem

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

data class LostItemRideInfo(
    val rideId: String,
    val driverName: String,
    val startTime: Date,
    val endTime: Date,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rideId)
        parcel.writeString(driverName)
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LostItemRideInfo> {
        override fun createFromParcel(parcel: Parcel): LostItemRideInfo {
            // The reads follow writeToParcel's order: two strings, then the two dates.
            return LostItemRideInfo(parcel.readString()!!, parcel.readString()!!, parcel.readSerializable() as Date, parcel.readSerializable() as Date)
        }

        override fun newArray(size: Int): Array<LostItemRideInfo?> {
            return arrayOfNulls(size)
        }
    }
}
