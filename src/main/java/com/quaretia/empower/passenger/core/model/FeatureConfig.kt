package com.quaretia.empower.passenger.core.model

abstract class FeatureConfig {
    /**
     * Determines the environment dev/production
     */
    abstract val environment: String
    /**
     * Specifies the exact users that can view this feature
     */
    abstract val users: List<FeatureUser>?
    /**
     * Specifies the regions that can view this feature
     */
    abstract val regions: List<String>?
    /**
     * Specifies if configuration is enabled
     */
    abstract val isAvailable: Boolean

    /**
     * False when users is null.
     */
    fun hasUserId(userId: String): Boolean {
        return users?.find { it.id == userId } != null
    }

    /**
     * Matching ignores case, so "us" matches "US". Null regions matches every region.
     */
    fun isForRegion(region: String) =
        regions?.map { it.uppercase() }?.contains(region.uppercase())
            ?: true
}
