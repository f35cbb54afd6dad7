package com.quaretia.empower.passenger.feature.onboarding.aup

import androidx.compose.runtime.Composable
import com.quaretia.empower.passenger.core.ui.components.PassengerPreview

@PassengerPreview
@Composable
internal fun AupScreenOnboardingPreview() {
    // Renders with onboarding set and every other argument at its default.
    AupScreen(state = AupUiState(isOnboarding = true))
}
