/*
 * Drives a lost-item report screen for a single ride. On creation it loads ride history, picks the
 * entry matching rideId, fetches driver info and report options in parallel, and publishes the
 * result through uiState. submitLostItemInfo sends a report and records its progress in the
 * separate saving field, which clearSubmissionError resets. Loading and saving are tracked
 * independently, so a failed submission leaves the loaded ride content in place.
 */
package com.quaretia.empower.passenger.feature.lostitem

import androidx.lifecycle.viewModelScope
import com.quaretia.empower.passenger.PassengerApplication
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.LostItemReportPayload
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.model.LoadingState
import com.quaretia.empower.shared.parseApiError
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import retrofit2.HttpException

/**
 * rideId both selects which history entry is shown and is sent with every submitted report.
 */
class LostItemViewModel(
    private val rideId: String,
    private val passengerRepository: PassengerRepository,
    private val context: PassengerApplication
) : PassengerViewModel() {
    companion object {
        const val TAG = "LostItemViewModel"
    }

    /**
     * The state starts as Loading, so the screen shows progress before any ride history arrives.
     */
    private val _uiState: MutableStateFlow<LostItemUiState> =
        MutableStateFlow(LostItemUiState(loading = LoadingState.Loading))
    val uiState: StateFlow<LostItemUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            passengerRepository.loadRideHistory()
            // The collect runs for the lifetime of viewModelScope. Each emission that contains
            // this ride starts a new fetch and resets loading to Loading. A null list, or one
            // without the ride, is skipped and the current state is kept.
            passengerRepository.rideHistoryList.collect { rideHistoryList ->
                rideHistoryList ?: return@collect
                val rideHistory = rideHistoryList.find { it.rideId == rideId } ?: return@collect
                _uiState.update { state -> state.copy(loading = LoadingState.Loading) }
                try {
                    // Driver info and report options are fetched in parallel
                    val (driverInfo, options) = supervisorScope {
                        val driverInfo = async {
                            // When the ride has no driverInfoOperation, this deferred yields null
                            // and the driver name becomes an empty string.
                            rideHistory.driverInfoOperation?.let { driverInfoOperation ->
                                passengerRepository.getRideHistoryDriverInfo(driverInfoOperation)
                            }
                        }
                        val options = async { passengerRepository.getLostItemReportOptions() }
                        // An exception from either request surfaces at its await and falls through
                        // to the catch below.
                        driverInfo.await() to options.await()
                    }
                    _uiState.update { state ->
                        state.copy(
                            loading = LoadingState.Success,
                            ride = LostItemRideInfo(
                                rideHistory.rideId,
                                driverInfo?.firstName.orEmpty(),
                                rideHistory.etaPickup,
                                rideHistory.etaDestination
                            ),
                            options = options
                        )
                    }
                } catch (t: Throwable) {
                    // Only loading is set to Error here, so ride and options keep whatever values
                    // an earlier emission stored.
                    t.log(TAG)
                    _uiState.update { state ->
                        state.copy(loading = LoadingState.Error())
                    }
                }
            }
        }
    }

    fun submitLostItemInfo(lostItem: LostItemInfo) {
        // saving is set to Loading before the coroutine launches, so the UI reflects the
        // submission immediately.
        _uiState.update { it.copy(saving = LoadingState.Loading) }
        viewModelScope.launch {
            try {
                val itemType = lostItem.itemType
                // The free-text description is only sent for the "other" item type
                val itemOtherDescription = if (lostItem.itemType == uiState.value.options?.otherItemType)
                    lostItem.otherItemDescription
                else null
                passengerRepository.submitLostItemReport(
                    LostItemReportPayload(
                        rideId,
                        itemType,
                        lostItem.itemLocation,
                        itemOtherDescription
                    )
                )
                _uiState.update { state ->
                    state.copy(saving = LoadingState.Success)
                }
            } catch (t: Throwable) {
                t.log(TAG, "Failed to submit lost item form")
                // HTTP failures keep their status code, and only a 422 response body is parsed for
                // an API error message. For example, a 500 gives Error with requestCode 500 and a
                // null error, while a non-HTTP failure gives a default Error.
                val errorState = if (t is HttpException) {
                    LoadingState.Error(
                        requestCode = t.code(),
                        error = if (t.code() == 422) t.response()?.parseApiError()?.error
                        else null
                    )
                } else {
                    LoadingState.Error()
                }
                _uiState.update { state ->
                    state.copy(saving = errorState)
                }
            }
        }
    }

    fun clearSubmissionError() {
        // A null saving state means there is no submission result to show.
        _uiState.update { it.copy(saving = null) }
    }
}
