/*
 * A fare rate card that goes into a Parcel as four doubles in declaration order.
 */
package com.quaretia.empower.shared.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A rate card in cents: minimum fare, base fare, per mile and per minute.
 */
data class Rate(
    val min: Double,
    val base: Double,
    val perMile: Double,
    val perMin: Double,
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The order min, base, perMile, perMin must match the reads in createFromParcel, since the
     * values are not labelled.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(min)
        dest.writeDouble(base)
        dest.writeDouble(perMile)
        dest.writeDouble(perMin)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Rate> {
            // The arguments are evaluated left to right, so the four reads fill min, base, perMile
            // and perMin in the order they were written.
            override fun createFromParcel(parcel: Parcel) =
                Rate(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble())
            override fun newArray(size: Int): Array<Rate?> = arrayOfNulls(size)
        }
    }
}
