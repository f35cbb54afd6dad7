package com.quaretia.empower.passenger.feature.onboarding.aup

import androidx.compose.runtime.Composable
import com.quaretia.empower.passenger.core.ui.components.PassengerPreview

@PassengerPreview
@Composable
internal fun AupScreenPreview() {
    // Same as the onboarding preview but with isOnboarding false.
    AupScreen(state = AupUiState(isOnboarding = false))
}
