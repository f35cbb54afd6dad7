package com.quaretia.empower.passenger.feature.onboarding.aup

/**
 * Events the AUP screen sends back to its activity.
 */
sealed interface AupUiEvent {
    data object ClearSubmissionError : AupUiEvent
}
