/*
 * Holds the ride request and a loading flag for the fragment and cancels the ride. On creation it
 * subscribes to the repository's ride request stream, drops items whose data is null and posts the
 * rest to rideRequest. cancelRide sets loading to true and back to false on either outcome.
 */
package com.quaretia.empower.passenger.feature.ride.looking

import androidx.lifecycle.MutableLiveData
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.RideRequest
import com.quaretia.empower.passenger.core.repository.CancelReason
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log
import io.reactivex.rxkotlin.subscribeBy

class LookingViewModel(private val passengerRepository: PassengerRepository) :
    PassengerViewModel() {
    val loading = MutableLiveData<Boolean>()
    val rideRequest = MutableLiveData<RideRequest>()

    init {
        safeSubscribe(
            passengerRepository.getRideRequest()
                .filter { it.data != null }
                .map { it.data!! }
                .subscribeBy(
                    onError = { it.log() },
                    onNext = { r ->
                        rideRequest.postValue(r)
                    }
                )
        )
    }

    fun cancelRide() {
        // postValue hands the value to the main thread, so these callbacks may run on any thread.
        loading.postValue(true)
        safeSubscribe(
            passengerRepository.cancelRide(CancelReason.OTHER)
                .subscribe({
                    loading.postValue(false)
                }, {
                    // Loading is cleared on failure as well, so the progress dialog closes; the
                    // error is only logged.
                    loading.postValue(false)
                    it.log()
                })
        )
    }
}
