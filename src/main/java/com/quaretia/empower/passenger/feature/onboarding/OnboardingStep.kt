package com.quaretia.empower.passenger.feature.onboarding

/**
 * Reordering or inserting entries shifts their ordinals; COMPLETED is ordinal zero.
 */
enum class OnboardingStep {
    COMPLETED,
    EMAIL,
    PAYMENT,
    ZIP,
    REFER,
    PROMO,
    AUP,
}
