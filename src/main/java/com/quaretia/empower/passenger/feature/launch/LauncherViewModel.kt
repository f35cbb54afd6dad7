/*
 * Exposes two startup signals as LiveData: whether the stored preferences report an authenticated
 * user, and whether the repository reports the passenger as deleted.
 */
package com.quaretia.empower.passenger.feature.launch

import androidx.lifecycle.MutableLiveData
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.PassengerRepository

class LauncherViewModel(
    private val passengerRepository: PassengerRepository,
    private val authPreferences: AuthPreferences
) : PassengerViewModel() {
    private var stateEstablished = false
    val authentication = MutableLiveData<Boolean>()
    val deleted = MutableLiveData<Boolean>()

    init {
        // authentication
        authentication.postValue(authPreferences.isAuthenticated())

        // listen to passenger state
        safeSubscribe(
            passengerRepository.state.subscribe {
                // UNKNOWN is ignored, so deleted gets no value until the state is known; after
                // that, it posts true only for DELETED.
                if (it != PassengerState.UNKNOWN) {
                    stateEstablished = true
                    deleted.postValue(it == PassengerState.DELETED)
                }
            }
        )
    }

    fun logout() {
        // This only clears authPreferences; authentication is not posted again.
        authPreferences.wipe()
    }
}
