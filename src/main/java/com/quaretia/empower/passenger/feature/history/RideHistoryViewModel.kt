/*
 * Exposes the ride history screen state as a single StateFlow. loadRides sets the loading and
 * error flags around a repository fetch. A collector started in init copies the repository's
 * rideHistoryList into rides, treating null as an empty list. The repository's history is cleared
 * when the view model is cleared.
 */
package com.quaretia.empower.passenger.feature.history

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.core.util.retry
import com.quaretia.empower.passenger.log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RideHistoryViewModel(
    private val passengerRepository: PassengerRepository,
    context: Context,
) : PassengerViewModel() {
    companion object {
        private const val TAG = "RideHistoryViewModel"
    }

    val error = MutableLiveData<Boolean>()
    /**
     * Starts with loading true because init calls loadRides straight away.
     */
    private val _uiState = MutableStateFlow(RideHistoryUiState(true))
    val uiState: StateFlow<RideHistoryUiState> = _uiState.asStateFlow()

    init {
        loadRides()
        viewModelScope.launch {
            // Runs for the whole life of the view model; each emission replaces only rides and
            // leaves loading and error as loadRides last set them.
            passengerRepository.rideHistoryList.collect { rideList ->
                _uiState.update { state -> state.copy(rides = rideList.orEmpty()) }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        passengerRepository.clearRideHistory()
    }

    fun loadRides() {
        // Set before the coroutine launches so the state shows loading at once, on the first call
        // and on every later call.
        _uiState.update { state -> state.copy(loading = true) }
        viewModelScope.launch {
            try {
                retry(3) { passengerRepository.loadRideHistory(true) }
                _uiState.update { state -> state.copy(loading = false, error = false) }
            } catch (e: Throwable) {
                e.log(TAG)
                _uiState.update { state -> state.copy(loading = false, error = true) }
            }
        }
    }

}
