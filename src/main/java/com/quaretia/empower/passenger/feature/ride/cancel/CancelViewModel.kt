/*
 * Sends a ride cancellation through PassengerRepository and reports the outcome through three
 * LiveData flags that the cancel screen observes. The request runs on the IO scheduler and its
 * result is handled on the main thread. There, loading is cleared before success or error is
 * posted.
 */
package com.quaretia.empower.passenger.feature.ride.cancel

import androidx.lifecycle.MutableLiveData
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.repository.CancelReason
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CancelViewModel(
    private val passengerRepository: PassengerRepository
) : PassengerViewModel() {

    // Status
    val success = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()

    // Events
    fun onCancel(reason: CancelReason) {
        loading.postValue(true)
        val disposable = passengerRepository
            .cancelRide(reason)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Cancellation success
                loading.postValue(false)
                success.postValue(true)
                // Reached only after a successful cancellation, once the success flag has already
                // been posted.
                passengerRepository.dispatchPassengerOnTripCancellation()
            }, {
                // Cancellation error
                loading.postValue(false)
                error.postValue(true)
                it.log()
            })
        // Hands the subscription to the base view model's safeSubscribe instead of holding it in a
        // local field.
        safeSubscribe(disposable)
    }
}
