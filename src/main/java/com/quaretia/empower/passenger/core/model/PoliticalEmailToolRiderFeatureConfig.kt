/*
 * Holds one environment's entry for the political email tool and wraps its item. The users and
 * regions lists are optional and default to null.
 */
package com.quaretia.empower.passenger.core.model

data class PoliticalEmailToolRiderFeatureConfig(
    override val isAvailable: Boolean,
    override val environment: String,
    val configuration: PoliticalEmailToolRiderConfigurationItem,
    override val users: List<FeatureUser>? = null,
    override val regions: List<String>? = null
) : FeatureConfig()
