/*
 * Holds the two flags that PromoCodeFeature's menu and referral checks read.
 */
package com.quaretia.empower.passenger.core.model

data class PromoCodeFeatureConfigurationItem(
    val showsMenuItem: Boolean,
    val sendReferralCode: Boolean
)
