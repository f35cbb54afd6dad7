/*
 * Mirrors the repository's passenger state and ride streams into LiveData for the fragment,
 * subscribing once at construction and logging stream errors.
 */
package com.quaretia.empower.passenger.feature.ride.driverstatus

import androidx.lifecycle.MutableLiveData
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.model.Optional
import com.quaretia.empower.shared.model.Ride
import io.reactivex.Observable

class DriverStatusViewModel(private val passengerRepository: PassengerRepository): PassengerViewModel() {

    val state = MutableLiveData<PassengerState>()
    val ride = MutableLiveData<Ride?>()

    fun getRideUntilStateChange(): Observable<Optional<Ride>> {
        val currentState = state.value
        return passengerRepository.ride
                .takeUntil {
                    state.value != currentState
                }
    }

    init {
        safeSubscribe(
                passengerRepository.state.subscribe(
                        { state.postValue(it) },
                        { it.log() }
                )
        )

        safeSubscribe(
                passengerRepository.ride.subscribe(
                        { ride.postValue(it.data) },
                        { it.log() }
                )
        )
    }

}
