/*
 * Adapts the generic Feature to promo codes. The base class's chosen configuration is narrowed to
 * PromoCodeFeatureConfig, and the menu visibility and referral-code sending checks read their
 * flags from its item.
 */
package com.quaretia.empower.passenger.core.model

data class PromoCodeFeature(
    override val boolDefault: Boolean,
    override val isAvailable: Boolean,
    override val configurations: List<PromoCodeFeatureConfig>,
) : Feature() {

    override fun currentConfiguration(): PromoCodeFeatureConfig? {
        return super.currentConfiguration() as? PromoCodeFeatureConfig
    }

    fun configuration(): PromoCodeFeatureConfigurationItem? {
        // Returning null while isOn() is false makes both checks below fall back to boolDefault.
        // For example, when the feature is off and boolDefault is true, both checks yield true.
        return if (isOn()) {
            currentConfiguration()?.configuration
        } else null
    }

    fun shouldShowMenu(): Boolean {
        return configuration()?.showsMenuItem ?: boolDefault
    }

    fun shouldSendReferralCode(): Boolean {
        return configuration()?.sendReferralCode ?: boolDefault
    }

    companion object {
        const val FEATURE_DEFAULT = true
    }
}
