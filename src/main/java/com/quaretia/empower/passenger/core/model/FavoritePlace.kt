/*
 * Holds a saved place as a display label plus an optional Place, and can be passed between Android
 * components as a Parcelable. The kind of entry (home, work, their add placeholders, or add custom
 * place) is found only by comparing the label with the text that string() returns for a resource.
 * Because of that, every kind check needs a Context. The companion factories build placeholder
 * entries with no place, so call hasLocation before requirePlace.
 */
package com.quaretia.empower.passenger.core.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.Place

data class FavoritePlace(val label: String, val place: Place?) : Parcelable {

    fun isAddHome(context: Context) =
        label == string(context, R.string.add_home)

    fun isAddWork(context: Context) =
        label == string(context, R.string.add_work)

    fun isHome(context: Context) =
        label == string(context, R.string.home)

    fun isWork(context: Context) =
        label == string(context, R.string.work)

    fun isAddCustomPlace(context: Context) =
        label == string(context, R.string.add_custom_place)

    /**
     * A label that matches the add-custom-place text is not excluded here, so that placeholder
     * also counts as custom.
     */
    fun isCustom(context: Context) =
        !isAddHome(context) &&
                !isAddWork(context) &&
                !isHome(context) &&
                !isWork(context)

    fun hasLocation() = place != null

    /**
     * Throws NullPointerException when place is null.
     */
    fun requirePlace() = place!!

    /**
     * Maps both home labels to "home" and both work labels to "work"; any other label, such as a
     * custom "Gym", is returned unchanged.
     */
    fun getNameForLabel(context: Context): String {
        return if (isAddHome(context) || isHome(context)) {
            "home"
        } else if (isAddWork(context) || isWork(context)) {
            "work"
        } else {
            label
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order (label, then place) must match the order CREATOR reads them back.
        dest.writeString(label)
        dest.writeParcelable(place, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FavoritePlace> {
            override fun createFromParcel(parcel: Parcel): FavoritePlace {
                return FavoritePlace(
                    parcel.readString()!!,
                    parcel.readParcelable(FavoritePlace::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<FavoritePlace?> {
                return arrayOfNulls(size)
            }
        }

        fun addHome(context: Context) =
            FavoritePlace(
                label = string(context, R.string.add_home),
                place = null,
            )

        fun addWork(context: Context) =
            FavoritePlace(
                label = string(context, R.string.add_work),
                place = null,
            )

        fun addCustom(context: Context) =
            FavoritePlace(
                label = string(context, R.string.add_custom_place),
                place = null
            )
    }
}
