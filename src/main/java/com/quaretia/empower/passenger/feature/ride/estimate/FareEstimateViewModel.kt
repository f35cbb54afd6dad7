/*
 * Polls fare estimates for the current itinerary and publishes each result as EstimateInfo for the
 * fare estimate screen. A restart comes from itinerary updates, gender, favorite-driver and
 * vehicle choices, and the app returning to the foreground: it posts null, waits 50 ms, cancels
 * pending callbacks and any running request, then sends a new one. After each response another
 * restart is scheduled five seconds later unless the service is reported unavailable. Delayed work
 * goes through safePost and safePostDelayed, which register token callbacks on the main handler so
 * a pause or onCleared can cancel them all, while the cleared and paused flags stop any that still
 * fire. Ride requests and hold consent are one-shot LiveData whose thrown errors become 500
 * responses.
 */
package com.quaretia.empower.passenger.feature.ride.estimate

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.Estimate
import com.quaretia.empower.passenger.core.model.PaymentInfo
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.create500ErrorResponse
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.Rate

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

import org.reactivestreams.Publisher

import retrofit2.Response

class FareEstimateViewModel(private val passengerRepository: PassengerRepository) :
    PassengerViewModel() {

    /**
     * Null means no estimate yet; clearAndRestartEstimate resets it to null on every restart.
     */
    val estimateInfo = MutableLiveData<EstimateInfo?>(null)
    val gender = MutableLiveData<String?>()
    val holdConsented = MutableLiveData<Boolean>()
    val unhandledError = MutableLiveData<Boolean>()

    /**
     * Stays null if the payment-info request fails, since that error is ignored, and
     * getPaymentInfoText then falls back to the unknown-card text.
     */
    private var paymentInfo: PaymentInfo? = null
    private var cleared: Boolean = false
    /**
     * Set by the process lifecycle observer; checkCallbackAvailable skips callbacks while it is
     * true.
     */
    private var lifecyclePaused = false
    private var pollingDisposable: Disposable? = null
    /**
     * "notselected" marks that no preferences have arrived yet; after the first emission it holds
     * that emission's gender.
     */
    private var initialGender: String? = "notselected"
    private var lifecycleObs: DefaultLifecycleObserver
    private var lifecycle: Lifecycle

    /**
     * Returns the repository's LiveData itself, so the screen observes state shared through the
     * repository.
     */
    fun isSameGender(): MutableLiveData<Boolean> {
        return passengerRepository.filterIsSameGender
    }

    fun isFavoriteDriverOn(): MutableLiveData<Boolean> {
        return passengerRepository.filterIsFavoriteDriverOn
    }

    override fun onCleared() {
        Log.d(FareEstimateViewModel::class.java.simpleName, "onCleared")
        // cleared is set before the callbacks are removed, so a callback already dequeued skips
        // its work; the observer must be removed because the process lifecycle outlives this view
        // model.
        cleared = true
        clearDisposableCallbacks()
        pollingDisposable?.dispose()
        lifecycle.removeObserver(lifecycleObs)
        super.onCleared()
    }

    // Passed to the estimate request; reset to true whenever the estimate restarts
    private var isFirstQuery = true

    /**
     * Wrappers created by safePost and safePostDelayed; guarded by the list's own lock.
     */
    private val disposableCallbacks = ArrayList<() -> Unit>()

    /**
     * All safePost callbacks run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun isPassengerLocked(): Boolean {
        return passengerRepository.isLocked()
    }

    fun selectGender(isSameGender: Boolean) {
        passengerRepository.setSameGender(isSameGender)
        clearAndRestartEstimate()
    }

    fun selectFavoriteDriver(isFavoriteDriverOn: Boolean) {
        passengerRepository.setFavoriteDriverOn(isFavoriteDriverOn)
        clearAndRestartEstimate()
    }

    fun selectVehicle(selectedVehicle: VehicleType) {
        // PREMIUM sets premium only, STANDARD_XL sets large car only, PREMIUM_XL sets both, and
        // any other type sets neither.
        val isPremium =
            selectedVehicle == VehicleType.PREMIUM || selectedVehicle == VehicleType.PREMIUM_XL
        val isLargeCar =
            selectedVehicle == VehicleType.STANDARD_XL || selectedVehicle == VehicleType.PREMIUM_XL
        passengerRepository.setPremium(isPremium)
        passengerRepository.setLargeCar(isLargeCar)
        clearAndRestartEstimate()
    }

    private fun clearAndRestartEstimate() {
        Log.d(FareEstimateViewModel::class.java.simpleName, "clearAndRestartEstimate")
        estimateInfo.postValue(null)
        isFirstQuery = true
        // restartPolling starts by removing every pending callback, so several restarts asked for
        // within 50 ms end in a single request; a pause before the delay ends drops it.
        safePostDelayed(50) {
            Log.d(
                FareEstimateViewModel::class.java.simpleName,
                "clearAndRestartEstimate calls restartPolling"
            )
            restartPolling()
        }
    }

    init {

        passengerRepository.getPaymentInfo()
            .subscribe(
                { this.paymentInfo = it },
                { }
            )
            .also { safeSubscribe(it) }

        passengerRepository.itinerary
            .subscribe {
                // Itinerary emissions without data do not restart the estimate.
                if (it.data != null) {
                    clearAndRestartEstimate()
                }
            }
            .also { safeSubscribe(it) }

        passengerRepository.getPreferences()
            .retry(3)
            .subscribe(
                {
                    gender.postValue(it.gender)
                    // Example: if the first emission has a null gender, initialGender becomes
                    // null; a later emission with "female" then turns the same-gender filter on
                    // and restarts the estimate.
                    if (initialGender == "notselected") {
                        initialGender = it.gender
                    } else if (initialGender == null && it.gender != null) {
                        selectGender(true)
                    }
                },
                {
                    gender.postValue(null)
                    it.log()
                }
            ).also {
                safeSubscribe(it)
            }

        // Process-wide lifecycle, so pause and resume follow the whole app going to the background
        // and returning, not this screen.
        lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycleObs = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                lifecyclePaused = false
                Log.d(FareEstimateViewModel::class.java.simpleName, "lifecycle onResume")
                // On return to the foreground the estimate restarts only when an itinerary exists.
                if (passengerRepository.hasItinerary()) {
                    clearAndRestartEstimate()
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                lifecyclePaused = true
                Log.d(FareEstimateViewModel::class.java.simpleName, "lifecycle onPause")
                // Cancels pending restarts and the running request; the paused flag stops any
                // callback already queued.
                clearDisposableCallbacks()
                pollingDisposable?.dispose()
                super.onPause(owner)
            }
        }
        lifecycle.addObserver(lifecycleObs)
    }

    private fun restartPolling() {
        Log.d(FareEstimateViewModel::class.java.simpleName, "restartPolling")
        clearDisposableCallbacks()
        pollingDisposable?.dispose()
        // Each restart disposes the previous request first, so at most one estimate request is
        // active.
        pollingDisposable = getPollingObservable()
            .subscribe(
                { Log.d(FareEstimateViewModel::class.java.simpleName, "[Start polling]") },
                {
                    it.log()
                }
            )
    }

    private fun getPollingObservable(): Flowable<Response<Estimate>> {
        Log.d(FareEstimateViewModel::class.java.simpleName, "getPollingObservable")
        // Used only for the retry after a failed request; the delay before the next poll after a
        // response is set separately below.
        val pollInterval = 5L
        return passengerRepository.putEstimateRequest(isFirstQuery)
            .toFlowable(BackpressureStrategy.LATEST)
            .onErrorResumeNext(Function<Throwable, Publisher<Response<Estimate>>> { _ ->
                Log.d(
                    FareEstimateViewModel::class.java.simpleName,
                    "[Polling error], retrying in $pollInterval seconds"
                )

                // After a failed request, waits five seconds and builds a fresh request;
                // ignoreElements only keeps its value out of this chain, and its own doOnNext
                // still posts the result and schedules the next poll.
                Flowable.timer(pollInterval, TimeUnit.SECONDS)
                    .flatMap { getPollingObservable().ignoreElements().toFlowable<Response<Estimate>>() }
            })
            .doOnNext {
                // The lock state is read when the response arrives, not when the request was sent.
                val isPaymentLocked = passengerRepository.isLocked()

                estimateInfo.postValue(
                    EstimateInfo(
                        it.body(),
                        it.isSuccessful,
                        isPaymentLocked
                    )
                )

                if (isFirstQuery) {
                    isFirstQuery = false
                }
                // Polling continues unless the body explicitly says the service is unavailable; a
                // failed response with no body still schedules the next poll.
                if (it.body()?.serviceAvailable != false) {
                    safePostDelayed(5 * 1000L) {
                        Log.d(FareEstimateViewModel::class.java.simpleName, "pollingObservable $cleared")
                        if (!cleared) {
                            Log.d(
                                FareEstimateViewModel::class.java.simpleName,
                                "pollingObservable calls restartPolling"
                            )
                            restartPolling()
                        }
                    }
                }
            }
    }

    fun safePost(callback: () -> Unit) {
        val d = disposableCallback(callback)
        // The wrapper d is also the message token, so clearDisposableCallbacks can cancel this
        // post with removeCallbacksAndMessages(d).
        mainHandler.postAtTime({
            d()
        }, d, SystemClock.uptimeMillis())
    }

    fun safePostDelayed(delayMillis: Long, callback: () -> Unit) {
        val d = disposableCallback(callback)
        mainHandler.postAtTime({
            d()
        }, d, SystemClock.uptimeMillis() + delayMillis)
    }

    /**
     * Each wrapper is a new lambda object, so every post gets its own token; wrappers stay in the
     * list until the next clear.
     */
    private fun disposableCallback(callback: () -> Unit): () -> Unit {
        val f ={
            checkCallbackAvailable(callback)
        }
        synchronized(disposableCallbacks) {
            disposableCallbacks.add(f)
        }
        return f
    }

    fun checkCallbackAvailable(callback: () -> Unit) {
        // Callbacks that were already queued when the view model was cleared or the app paused
        // reach this check and do nothing.
        if (!cleared && !lifecyclePaused) {
            callback()
        }
    }


    /**
     * The list is emptied and its scheduled callbacks removed at once; the cleared and paused flags
     * stop callbacks that are already running.
     */
    private fun clearDisposableCallbacks() {
        synchronized(disposableCallbacks) {
            disposableCallbacks.forEach {
                mainHandler.removeCallbacksAndMessages(it)
            }
            disposableCallbacks.clear()
        }
    }
    fun rideRequest(): LiveData<Response<Void>> {
        val responseObs = passengerRepository.rideRequest()
            .onErrorResumeNext {
                Single.just(create500ErrorResponse())
            }
            .toFlowable()
        // The request is made once the returned LiveData has an active observer.
        return responseObs.toLiveData()
    }

    fun postHoldConsented(consented: Boolean) {
        holdConsented.postValue(consented)
    }

    fun holdVerificationConsent(consented: Boolean): LiveData<Response<Void>> {
        val responseObs = passengerRepository.postVerifyCreditHoldConsent(consented)
            .onErrorResumeNext {
                Single.just(create500ErrorResponse())
            }
            .toFlowable()
        return responseObs.toLiveData()
    }

    fun backToIdle() {
        // Ends the ride in the repository; used when the service is unavailable.
        passengerRepository.onRideComplete()
    }

    fun getRateCard(): Rate? {
        // Null while loading or when the latest estimate has no fare.
        return estimateInfo.value?.estimate?.fare?.rateCard
    }

    fun getRideCredit(): Int? {
        return estimateInfo.value?.estimate?.credit
    }

    fun getPaymentInfoText(context: Context): String {
        // Uses the card brand and last four digits when payment info has arrived, otherwise a
        // generic unknown-card text.
        return paymentInfo?.let {
            string(context,
                R.string.hold_verification_card_info,
                it.brand,
                it.last4)
        } ?: string(context, R.string.hold_verification_card_unknown)
    }
}
