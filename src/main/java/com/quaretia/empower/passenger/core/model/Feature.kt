package com.quaretia.empower.passenger.core.model

import com.quaretia.empower.passenger.BuildConfig

abstract class Feature {

    /**
     * Feature configurations
     */
    abstract val configurations: List<FeatureConfig>
    /**
     * Specifies if Feature is available
     */
    abstract val isAvailable: Boolean

    /**
     * These setters change state that later isOn() calls read.
     */
    private var userId: String? = null
    /**
     * Selects user-specific Feature configuration
     */
    fun forUserId(userId: String?) {
        this.userId = userId
    }

    private var region: String? = null
    /**
     * Selects region-specific Feature configuration
     */
    fun forRegion(region: String?) {
        this.region = region
    }

    /**
     * Sets default value when it's not possible to retrieve the
     * actual state. i.e. Not configured.
     */
    abstract val boolDefault: Boolean

    /**
     * Configs are first narrowed by region, if one is set. A config listing the user wins next.
     * Otherwise the first config for this build's environment without a user list is used. Returns
     * null when nothing matches.
     */
    protected open fun currentConfiguration(): FeatureConfig? {
        val configs = if (!region.isNullOrEmpty()) {
            configurations.filter {
                it.isForRegion(region!!)
            }
        } else {
            configurations
        }

        if (!userId.isNullOrEmpty()) {
            // Filter user config
            val userConfig = configs.find {
                it.hasUserId(userId!!)
            }

            if (userConfig != null) {
                return userConfig
            }
        }

        // Get environment config if exists
        val environment = when {
            BuildConfig.FLAG_DEV_MODE -> "development"
            else -> "production"
        }

        return configs.firstOrNull {
            it.environment == environment &&
                    it.users == null // ensure got environment and not user config
        }
    }

    /**
     * The feature and the chosen config must both be available. With no matching config,
     * boolDefault decides.
     */
    protected fun isOn(): Boolean {
        return isAvailable &&
                (currentConfiguration()?.isAvailable ?: boolDefault)
    }
}
