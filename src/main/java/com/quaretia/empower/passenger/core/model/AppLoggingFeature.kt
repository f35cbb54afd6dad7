/*
 * Remote-config model for app logging, which AppLogger parses. shouldLog defers to the base isOn,
 * and currentConfiguration narrows the base result, giving null for any other type.
 */
package com.quaretia.empower.passenger.core.model

data class AppLoggingFeature(
    override val boolDefault: Boolean,
    override val isAvailable: Boolean,
    override val configurations: List<AppLoggingFeatureConfig>
) : Feature() {
    override fun currentConfiguration(): AppLoggingFeatureConfig? {
        return super.currentConfiguration() as? AppLoggingFeatureConfig
    }

    fun shouldLog(): Boolean {
        return isOn()
    }

    companion object {
        const val FEATURE_DEFAULT = true
    }
}
