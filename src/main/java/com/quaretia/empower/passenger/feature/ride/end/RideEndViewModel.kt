/*
 * Drives the end-of-ride screen: it loads the ride and its fare transaction, lets the passenger
 * choose a tip, thumb and favorite, and submits them. Loading is a chain: init waits for passenger
 * state, loadRide fetches the ride, and getRideTransaction fetches the fare and then schedules a
 * total recompute. Tip changes recompute the total from the stored transaction, and endRide sends
 * the choices through a one-second throttle. Outcomes surface as LiveData flags plus errorMessage,
 * and each subscription is handed to safeSubscribe.
 */
package com.quaretia.empower.passenger.feature.ride.end

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.RideRequestErrorResponse
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.core.repository.Thumb
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.model.DriverInfo
import com.quaretia.empower.shared.model.Ride
import org.json.JSONException
import retrofit2.Response
import kotlin.math.floor

class RideEndViewModel(
        private val passengerRepository: PassengerRepository,
        private val gson: Gson
) : PassengerViewModel() {

    /**
     * Stays false until a ride with driver info loads.
     */
    val submitEnabled = MutableLiveData(false)

    /**
     * Zero means no tip; nonzero tips are checked against minimumTipValue.
     */
    val tip = MutableLiveData(0.0)
    /**
     * Null while no fare is known; once set for a completed ride it no longer changes.
     */
    val total = MutableLiveData<Double?>(null)
    val thumb = MutableLiveData<Thumb?>()
    val isFavorite = MutableLiveData(false)
    /**
     * The favorite flag as loaded, restored by closeRide so that closing keeps it.
     */
    var originalFavorited = false

    val driverInfo = MutableLiveData<DriverInfo>()
    val transaction = MutableLiveData<RideEndTransaction?>()

    val loading = MutableLiveData<Boolean>()
    val rideComplete = MutableLiveData<Boolean>()

    val rideInfoError = MutableLiveData<Boolean>()
    val rideEndError = MutableLiveData<Boolean>()
    /**
     * Set before rideEndError is posted, so read it when that flag fires.
     */
    var errorMessage: String? = null

    /**
     * Percent tips that land between zero and this value are raised to it, and updateTotal ignores
     * any tip below it.
     */
    val minimumTipValue = 50.0
    /**
     * Attempts within 1000 ms of the previous attempt are dropped, even when that previous attempt
     * was itself dropped.
     */
    val endRideCall = ThrottledCall(::throttledEndRide)

    init {
        val disposable = passengerRepository
                .requirePassengerState()
                .retry(3)
                .subscribe({
                    loadRide()
                }, {
                    it.log()
                    rideInfoError.postValue(true)
                })
        safeSubscribe(disposable)
    }

    private fun loadRide() {
        val disposable = passengerRepository
                .requireRide()
                .retry(3)
                .subscribe(
                        {
                            when {
                                it == null -> rideInfoError.postValue(true)
                                it.driverInfo != null -> {
                                    // Only the exact status "completed" counts, and that also
                                    // freezes the total in updateTotal.
                                    rideComplete.postValue(it.status == "completed")
                                    val favorited = it.driverInfo?.isFavorite ?: false
                                    originalFavorited = favorited
                                    isFavorite.postValue(favorited)
                                    it.driverInfo?.let { driverInfo: DriverInfo ->
                                        this.driverInfo.postValue(
                                                driverInfo
                                        )
                                    }
                                    // Submit is enabled only on this branch, so a ride without
                                    // driver info never enables it.
                                    submitEnabled.postValue(true)
                                    getRideTransaction(it)
                                }
                                else -> rideInfoError.postValue(true)
                            }
                        }, {
                    it.log()
                    rideInfoError.postValue(true)
                })
        safeSubscribe(disposable)
    }

    /**
     * passRide supplies the toll and additional charges that the transaction lacks.
     */
    private fun getRideTransaction(passRide: Ride) {
        val rideTransaction = passengerRepository
                .getRideTransaction()
                .retry(3)
                .subscribe(
                        {
                            if (it.isSuccessful) {
                                transaction.postValue(
                                        RideEndTransaction(
                                                it.body()!!,
                                                passRide.tollAmount,
                                                passRide.additionalCharges
                                        )
                                )
                                // postValue sets transaction later on the main thread; the 50 ms
                                // delay gives it time to land before updateTotal reads it, with a
                                // zero tip.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    updateTotal()
                                }, 50)
                            } else rideInfoError.postValue(true)
                        }, {
                    it.log()
                    rideInfoError.postValue(true)
                })
        safeSubscribe(rideTransaction)
    }

    fun isRideComplete(): Boolean {
        return rideComplete.value == true
    }

    fun endRide() {
        endRideCall.call()
    }

    /**
     * Resets tip and thumb and restores the loaded favorite, then submits. The values are set
     * directly, so throttledEndRide reads them at once.
     */
    fun closeRide() {
        tip.value = 0.0
        thumb.value = Thumb.NONE
        isFavorite.value = originalFavorited

        endRide()
    }

    private fun throttledEndRide() {
        // Captured up front so the success callback uses the thumb that was sent.
        val thumbValue = thumb.value
        // Truncates, e.g. 75.9 becomes 75.
        val tipValue = tip.value?.toInt() ?: 0
        loading.postValue(true)

        val disposable = passengerRepository
                .rideEnd(
                        tipValue,
                        thumbValue,
                        isFavorite.value!!
                )
                .subscribe(
                        {
                            if (it.isSuccessful) {
                                passengerRepository.setShouldRequestRating(thumbValue == Thumb.THUMBSUP)
                            } else {
                                // A 422 carries a server message; it falls back to a tip message
                                // when parsing fails.
                                if (it.code() == 422) {
                                    val errorResponse = getErrorResponse(it)
                                    errorMessage = errorResponse?.errorMessage ?: "Unable to process tip"
                                } else {
                                    errorMessage =
                                            "Unknown error.  If this error persists please contact customer service."
                                }
                                rideEndError.postValue(true)
                            }
                            // Cleared on both successful and unsuccessful responses.
                            loading.postValue(false)
                        },
                        {
                            it.log()
                            errorMessage =
                                    "Unknown error.  If this error persists please contact customer service."
                            rideEndError.postValue(true)
                            loading.postValue(false)
                        }
                )
        safeSubscribe(disposable)
    }

    /**
     * Repeats the updateTipPercent calculation, so keep both in step. With fare amount 2000 at
     * 15%, floor(20 × 15) = 300. With fare 200 at 10%, the result of 20 is raised to 50. The
     * comparison is exact.
     */
    fun tipMatches(percent: Int): Boolean {
        val copy = transaction.value?.rideTransaction
        copy?.totalFare?.let {
            val percentTip = floor((it.amount / 100) * percent).let { tipPriceFloat ->
                // if tip is less than minimum then default to minimum
                if (tipPriceFloat > 0 && tipPriceFloat < minimumTipValue) minimumTipValue else tipPriceFloat
            }
            return percentTip == (tip.value ?: 0.0)
        }
        // Without a fare, only 0% with a zero tip matches.
        return percent == 0 && (tip.value ?: 0.0) == 0.0
    }

    /**
     * Without a fare, the tip is zeroed and the total is posted as null.
     */
    fun updateTipPercent(percent: Int) {
        val copy = transaction.value?.rideTransaction
        copy?.totalFare?.let {
            var amount: Double =
                    floor((it.amount / 100) * percent).let { tipPriceFloat ->
                        // if tip is less than minimum then default to minimum
                        if (tipPriceFloat > 0 && tipPriceFloat < minimumTipValue) minimumTipValue else tipPriceFloat
                    }

            // The tip arrives asynchronously, so the amount is passed to updateTotal directly
            // rather than read back from tip.value.
            tip.postValue(amount)
            updateTotal(amount)
        } ?: run {
            tip.postValue(0.0)
            updateTotal()
        }
    }

    /**
     * Stores the amount as given, even below the minimum; isTipValid flags such a tip and
     * updateTotal leaves it out.
     */
    fun updateTip(tip: Double) {
        this.tip.postValue(tip)
        updateTotal(tip)
    }

    fun isTipValid(): Boolean {
        val tip = tip.value ?: 0.0
        // For example, 30 is invalid, while 0 and 50 are valid.
        return tip == 0.0 || tip >= minimumTipValue
    }

    fun updateThumb(thumb: Thumb) {
        this.thumb.postValue(thumb)
    }

    fun updateFavorite(isFavorite: Boolean) {
        this.isFavorite.postValue(isFavorite)
    }

    private fun updateTotal(
            tip: Double = 0.0
    ) {
        val copy = transaction.value?.rideTransaction
        val fare = copy?.totalFare?.amount
        val credits = transaction.value?.rideTransaction?.credits?.toDouble() ?: 0.0
        val promotionalDiscount = transaction.value?.rideTransaction?.promotionalDiscount ?: 0.0
        val tollAmount = transaction.value?.tollAmount ?: 0.0
        val additionalChargesTotal = transaction.value?.additionalCharges?.totalAdditionalCharges ?: 0.0

        // A tip of 30 contributes 0.
        val tipPrice = if (tip >= minimumTipValue) tip else 0.0

        // After a completed ride has a total, later tip changes leave it untouched.
        if (total.value != null && isRideComplete()) return

        fare?.let {
            // Fare 2000, tip 300, toll 150, credits 100, promotion 50 and additional 25 give 2450
            // − 150 + 25 = 2325.
            val priceTotal = (it + tipPrice + tollAmount) - credits - promotionalDiscount + additionalChargesTotal
            total.postValue(priceTotal)
        } ?: total.postValue(null)
    }

    /**
     * Parses the error body as RideRequestErrorResponse and returns null if the body is absent or
     * fails to parse.
     */
    private fun getErrorResponse(
            response: Response<*>
    ): RideRequestErrorResponse? {
        try {
            val body = response.errorBody()?.string()
            if (body != null) return gson.fromJson(
                    body,
                    RideRequestErrorResponse::class.java
            )
        } catch (jsonException: JSONException) {
            // Ignored; falls back to null
        } catch (parseException: JsonParseException) {
            // Ignored; falls back to null
        }
        return null
    }
}
