/*
 * Carries a ride's extra charges through a Parcel: the total is written first, then the list via
 * AdditionalChargeHelper.
 */
package com.quaretia.empower.shared.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The extra charges of a ride or an estimate and their total (cents).
 */
data class AdditionalCharges(
    val totalAdditionalCharges: Double,
    val charges: List<AdditionalCharge>,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match createFromParcel, which reads the total first and then the
        // charges.
        dest.writeDouble(totalAdditionalCharges)
        AdditionalChargeHelper.writeCharges(dest, charges)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdditionalCharges> {
            override fun createFromParcel(parcel: Parcel) =
                AdditionalCharges(parcel.readDouble(), AdditionalChargeHelper.readCharges(parcel))
            override fun newArray(size: Int): Array<AdditionalCharges?> = arrayOfNulls(size)
        }
    }
}
