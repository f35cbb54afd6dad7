package com.quaretia.empower.passenger.feature.onboarding.aup

import androidx.lifecycle.viewModelScope
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.model.LoadingState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AupViewModel(
    val isOnboarding: Boolean,
    val passengerRepository: PassengerRepository,
) : PassengerViewModel() {
    private val _uiState = MutableStateFlow(AupUiState(isOnboarding = isOnboarding))
    val uiState: StateFlow<AupUiState> = _uiState.asStateFlow()

    /**
     * Leaves uiState untouched, so the activity's Success handling never fires for a skip.
     */
    fun skipAup() {
        passengerRepository.skipAup()
    }

    fun acceptAup() {
        viewModelScope.launch {
            // Loading is set before the call so the screen reflects a pending submission.
            _uiState.update { it.copy(saving = LoadingState.Loading) }
            try {
                passengerRepository.submitAupAcceptance()
                _uiState.update { it.copy(saving = LoadingState.Success) }
            } catch (error: Throwable) {
                log(error, tag = TAG, message = "Failed to submit AUP acceptance")
                _uiState.update { it.copy(saving = LoadingState.Error()) }
            }
        }
    }

    fun clearSubmissionError() {
        // Returns saving to idle, dismissing the error and allowing another acceptance attempt.
        _uiState.update { it.copy(saving = null) }
    }

    companion object {
        private const val TAG = "AupViewModel"
    }
}
