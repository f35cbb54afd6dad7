/*
 * Pairs an environment's availability and optional user and region lists with the referral menu
 * flags that ReferralFeature reads.
 */
package com.quaretia.empower.passenger.core.model

data class ReferralFeatureConfig(
    override val isAvailable: Boolean,
    override val environment: String,
    val configuration: ReferralFeatureConfigurationItem,
    override val users: List<FeatureUser>? = null,
    override val regions: List<String>? = null
) : FeatureConfig()
