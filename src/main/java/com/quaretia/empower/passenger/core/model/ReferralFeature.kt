/*
 * Decides whether the refer-passenger and refer-driver menu items appear. Each getter reads the
 * referral configuration, which configuration() returns only when isOn() holds, and falls back to
 * boolDefault when it is absent.
 */
package com.quaretia.empower.passenger.core.model

data class ReferralFeature(
    override val boolDefault: Boolean,
    override val isAvailable: Boolean,
    override val configurations: List<ReferralFeatureConfig>
) : Feature() {

    override fun currentConfiguration(): ReferralFeatureConfig? {
        // The safe cast yields null when the inherited current configuration is not a
        // ReferralFeatureConfig.
        return super.currentConfiguration() as? ReferralFeatureConfig
    }

    fun configuration(): ReferralFeatureConfigurationItem? {
        if (isOn()) {
            currentConfiguration()?.let {
                return it.configuration
            }
        }
        return null
    }

    fun shouldShowReferPassengerMenu(): Boolean {
        return configuration()?.showsReferPassengerMenuItem ?: boolDefault
    }

    fun shouldShowReferDriverMenu(): Boolean {
        return configuration()?.showsReferDriverMenuItem ?: boolDefault
    }

    companion object {

        const val FEATURE_DEFAULT = true

    }

}
