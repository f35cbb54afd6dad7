/*
 * Builds and holds the screen state for one past ride, chosen by rideId, in a single StateFlow. At
 * start it asks the repository to load ride history, follows the repository's history list, picks
 * the matching ride and fetches that ride's driver info. The favorite and unblock actions read the
 * current state, run the operation object carried by the ride, then fetch driver info again. Any
 * failure stores an error message until it is dismissed. Every write goes through _uiState.update,
 * so each change is a copy of the latest state.
 */
package com.quaretia.empower.passenger.feature.history

import androidx.lifecycle.viewModelScope
import com.quaretia.empower.passenger.PassengerApplication
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.model.ErrorMessage
import com.quaretia.empower.shared.model.RideHistory
import com.quaretia.empower.shared.model.RideHistoryDriverInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The context is used only to resolve the error string shown to the user.
 */
class RideDetailsViewModel(
    private val rideId: String,
    private val passengerRepository: PassengerRepository,
    private val context: PassengerApplication
) : PassengerViewModel() {
    /**
     * allowReportingLostItems is read once at construction and never refreshed here.
     */
    private val _uiState: MutableStateFlow<RideDetailsUiState> =
        MutableStateFlow(
            RideDetailsUiState(
                allowReportingLostItems = passengerRepository.canReportLostItem(),
            )
        )
    /**
     * Read-only view of _uiState; the actions below also read their inputs from it.
     */
    val uiState: StateFlow<RideDetailsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // The load is requested before collecting. After that, every emission of
            // rideHistoryList reruns the lookup and the driver-info fetch.
            passengerRepository.loadRideHistory()
            passengerRepository.rideHistoryList.collect { list ->
                if (list != null) {
                    list.firstOrNull { it.rideId == rideId }?.let { ride ->

                        _uiState.update { it.copy(loading = true, ride = ride) }

                        // If the fetch throws, ride stays set from the previous update but
                        // driverInfo keeps its old value.
                        try {
                            _uiState.update { it.copy(loading = false, driverInfo = fetchDriverInfo(ride)) }
                        } catch (e: Throwable) {
                            // Only this handler logs with TAG; the action handlers call log()
                            // without it.
                            e.log(TAG)
                            _uiState.update {
                                it.copy(
                                    loading = false,
                                    error = ErrorMessage(
                                        message = context.getString(R.string.error_occurred_retry)
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Without a driverInfoOperation no repository call is made and null is returned, which clears
     * driverInfo in the callers' copies.
     */
    private suspend fun fetchDriverInfo(ride: RideHistory): RideHistoryDriverInfo? {
        return ride.driverInfoOperation?.let { operation ->
            passengerRepository.getRideHistoryDriverInfo(operation)
        }
    }

    fun toggleFavoriteDriver() {
        // Both values must be present. Before the first fetch finishes, or when it yielded null,
        // the call does nothing.
        val driverInfo = uiState.value.driverInfo ?: return
        val ride = uiState.value.ride ?: return

        // isFavorite picks the operation: true removes the driver from favorites, false adds them.
        if (driverInfo.isFavorite) {
            // A missing operation makes the whole call a no-op, and saving is never set.
            ride.deleteFavoriteDriverOperation?.let { operation ->
                _uiState.update { it.copy(saving = true) }
                // saving is set before the coroutine starts, so it is already true when this
                // method returns.
                viewModelScope.launch {
                    try {
                        passengerRepository.deleteFavoriteDriver(operation)
                        _uiState.update {
                            // isFavorite is refreshed from the repository instead of being flipped
                            // locally. If this fetch throws after the delete succeeded, the error
                            // is shown and the old driverInfo stays.
                            it.copy(
                                saving = false,
                                driverInfo = fetchDriverInfo(ride)
                            )
                        }
                    } catch (e: Exception) {
                        e.log()
                        _uiState.update {
                            it.copy(
                                saving = false,
                                error = ErrorMessage(
                                    message = context.getString(R.string.error_occurred_retry)
                                )
                            )
                        }
                    }
                }
            }
        } else {
            // Same flow as the delete branch, using the add operation.
            ride.addFavoriteDriverOperation?.let { operation ->
                _uiState.update { it.copy(saving = true) }
                viewModelScope.launch {
                    try {
                        passengerRepository.addFavoriteDriver(operation)
                        _uiState.update {
                            it.copy(
                                saving = false,
                                driverInfo = fetchDriverInfo(ride)
                            )
                        }
                    } catch (e: Exception) {
                        e.log()
                        _uiState.update {
                            it.copy(
                                saving = false,
                                error = ErrorMessage(
                                    message = context.getString(R.string.error_occurred_retry)
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the ride is required here. driverInfo may be null, and it is replaced by the refetch on
     * success.
     */
    fun unblockDriver() {
        val ride = uiState.value.ride ?: return

        ride.unblockDriverOperation?.let { operation ->
            _uiState.update { it.copy(saving = true) }
            viewModelScope.launch {
                try {
                    passengerRepository.unblockDriver(operation)
                    _uiState.update {
                        it.copy(
                            saving = false,
                            driverInfo = fetchDriverInfo(ride)
                        )
                    }
                } catch (e: Exception) {
                    e.log()
                    _uiState.update {
                        it.copy(
                            saving = false,
                            error = ErrorMessage(
                                message = context.getString(R.string.error_occurred_retry)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Clears only the error. Ride, driverInfo and the loading and saving flags are left as they
     * are.
     */
    fun dismissError() {
        _uiState.update { it.copy(error = null) }
    }

    companion object {
        private const val TAG = "RideDetailsViewModel"
    }
}
