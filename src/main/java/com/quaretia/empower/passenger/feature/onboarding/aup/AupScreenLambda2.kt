package com.quaretia.empower.passenger.feature.onboarding.aup

import androidx.compose.runtime.Composable

@Composable
internal fun AupScreenLambda2() {
    // Same as the onboarding preview but with isOnboarding false.
    AupScreen(state = AupUiState(isOnboarding = false))
}
