/*
 * Holds a ride estimate whose stops, legs and two flags arrive under JSON names on private fields
 * and are exposed through public getters. It extends Routeable with its own route lists. The
 * getters merge the stops with the legs once and keep the result, and they give the flags non-null
 * defaults.
 */
package com.quaretia.empower.passenger.core.model

import com.google.gson.annotations.SerializedName
import com.quaretia.empower.shared.mergeStopsAndLegs
import com.quaretia.empower.shared.model.AdditionalCharges
import com.quaretia.empower.shared.model.Fare
import com.quaretia.empower.shared.model.Location
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.model.RideLeg
import com.quaretia.empower.shared.model.Routeable
import com.quaretia.empower.shared.model.StopInfo
import java.util.Date

data class Estimate(
        @SerializedName("stops") private val _stops: List<Place>,
        @SerializedName("legs") private val _legs: List<RideLeg>?,
        val etaPickup: Date?,
        val etaDestination: Date?,
        val fare: Fare?,
        val serviceAvailable: Boolean?,
        val credit: Int?,
        val additionalCharges: AdditionalCharges?,
        val totalDueFromPassenger: Double?,
        val totalToDriver: Double?,
        override val route: List<Location>?,
        override val additionalRoute: List<Location>?,
        @SerializedName("systemAvailable") private val _systemAvaiable: Boolean?,
        @SerializedName("hideUnsubsidizedFare") private val _hideUnsubsidizedFare: Boolean?
) : Routeable() {
    /**
     * This field is declared in the body, so equals, hashCode and copy ignore it, and a copy
     * starts with an empty cache.
     */
    private var stopsCache : List<StopInfo>? = null

    val stops: List<StopInfo>
        get() {
            // The first read merges the stops with the legs, which may be null, and caches the
            // result. Later reads reuse that list.
            return stopsCache ?: mergeStopsAndLegs(_stops, _legs).let {
                stopsCache = it
                return it
            }
        }

    /**
     * A missing value counts as available.
     */
    val systemAvailable: Boolean
        get() = _systemAvaiable ?: true

    /**
     * A missing value means not hidden.
     */
    val hideUnsubsidizedFare: Boolean
        get() = _hideUnsubsidizedFare ?: false
}
