/*
 * One configuration variant of the tool, limited to an environment and optional user and region
 * lists, that carries the display settings it applies.
 */
package com.quaretia.empower.passenger.core.model

data class PoliticalEmailToolFeatureConfig(override val isAvailable: Boolean,
                                           override val environment: String,
                                           val configuration: PoliticalEmailToolConfigurationItem,
                                           override val users:List<FeatureUser>? = null,
                                           override val regions: List<String>? = null): FeatureConfig()
