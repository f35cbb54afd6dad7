/*
 * Merges three repository streams (passenger state, the ride-request itinerary and the current
 * ride) into one StateFlow of UI state, and answers which itinerary parts may be edited. The init
 * block pipes each stream, observed on the main thread, into its own MutableStateFlow. combine
 * rebuilds the UI state whenever any of them changes, and the edit checks read uiState.value.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import androidx.lifecycle.viewModelScope
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.Itinerary
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.model.isOnTripOrBooked
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.shared.model.Ride
import com.quaretia.empower.shared.observeOnMain
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class ItineraryWidgetViewModel(
    private val passengerRepository: PassengerRepository
) : PassengerViewModel() {

    private val _state = MutableStateFlow(PassengerState.UNKNOWN)
    private val _itinerary = MutableStateFlow<Itinerary?>(null)
    private val _ride = MutableStateFlow<Ride?>(null)

    /**
     * WhileSubscribed stops combining while nothing collects uiState, so value keeps its last
     * snapshot. Before the first emission it is the UNKNOWN placeholder, for which canEditPickup
     * and canEditDestinationPrePickup return false.
     */
    val uiState: StateFlow<ItineraryWidgetUiState> =
        combine(_state, _itinerary, _ride) { state, itinerary, ride ->
            ItineraryWidgetUiState(state = state, ride = ride, itinerary = itinerary)
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = ItineraryWidgetUiState(state = PassengerState.UNKNOWN, ride = null, itinerary = null)
        )

    init {
        safeSubscribe {
            passengerRepository.state
                .observeOnMain()
                .subscribe { _state.value = it }
        }

        safeSubscribe {
            passengerRepository.getRideRequestItinerary()
                .observeOnMain()
                .subscribe { _itinerary.value = it.data }
        }

        safeSubscribe {
            passengerRepository.ride
                .observeOnMain()
                .subscribe { _ride.value = it.data }
        }
    }

    fun canEditPickup(): Boolean {
        val state = uiState.value.state
        return state == PassengerState.IDLE || state == PassengerState.ESTIMATE
    }

    fun canEditDestinationPrePickup(): Boolean {
        val state = uiState.value.state
        return state == PassengerState.IDLE || state == PassengerState.ESTIMATE
    }

    /**
     * Whether the destination can be edited after pickup is decided by isOnTripOrBooked on the
     * current state.
     */
    fun canEditDestinationPostPickup(): Boolean = uiState.value.state.isOnTripOrBooked
}
