/*
 * Loads the current ride from PassengerRepository and spreads it over LiveData fields that
 * FareDetailsFragment observes; a result without a ride logs a FareLoadingError and raises error
 * instead.
 */
package com.quaretia.empower.passenger.feature.ride.fare

import androidx.lifecycle.MutableLiveData
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.model.Fare
import com.quaretia.empower.shared.model.Ride

class FareDetailsViewModel(
    private val passengerRepository: PassengerRepository
) : PassengerViewModel() {

    val fare = MutableLiveData<Fare>()
    val ride = MutableLiveData<Ride>()
    val driverName = MutableLiveData<String>()
    val credits = MutableLiveData<Int>()
    val error = MutableLiveData<Boolean>()

    fun loadRide() {
        safeSubscribe(
            passengerRepository.ride.subscribe {
                val ride = it.data
                if (ride != null) {
                    this.ride.postValue(ride)
                    fare.postValue(ride.fare)
                    // Assumes a loaded ride always has driver info.
                    driverName.postValue(ride.driverInfo!!.name)
                } else {
                    FareLoadingError().log()
                    error.postValue(true)
                }
            }
        )
    }
}
