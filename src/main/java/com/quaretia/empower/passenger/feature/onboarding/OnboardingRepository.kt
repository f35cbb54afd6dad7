package com.quaretia.empower.passenger.feature.onboarding

import com.quaretia.empower.passenger.core.network.PassengerService
import com.quaretia.empower.passenger.core.repository.AuthPreferences

class OnboardingRepository(
    private val passengerService: PassengerService,
    private val authPreferences: AuthPreferences,
) {
    /**
     * Read from authPreferences on every access; throws if no user id is stored.
     */
    private val passengerId get() = authPreferences.getUserId()!!
}
