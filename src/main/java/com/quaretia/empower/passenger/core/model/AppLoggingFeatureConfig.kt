/*
 * One logging configuration entry, with an environment and optional lists of users and regions.
 */
package com.quaretia.empower.passenger.core.model

data class AppLoggingFeatureConfig(
    override val isAvailable: Boolean,
    override val environment: String,
    override val users: List<FeatureUser>? = null,
    override val regions: List<String>? = null
) : FeatureConfig()
