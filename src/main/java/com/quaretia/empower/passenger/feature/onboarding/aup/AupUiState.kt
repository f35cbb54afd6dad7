package com.quaretia.empower.passenger.feature.onboarding.aup

import com.quaretia.empower.shared.model.LoadingState

/**
 * saving stays null until a submission starts and returns to null once an error is cleared.
 */
data class AupUiState(
    val isOnboarding: Boolean = false,
    val saving: LoadingState? = null,
)
