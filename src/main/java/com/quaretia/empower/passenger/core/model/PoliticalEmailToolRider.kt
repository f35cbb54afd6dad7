/*
 * Adapts the generic Feature to the political email tool. The base class picks a configuration,
 * this class narrows it to its own type, and the menu and notification checks read their flags
 * from it. Both checks fall back to boolDefault when isOn() is false or when no typed
 * configuration is found.
 */
package com.quaretia.empower.passenger.core.model

data class PoliticalEmailToolRider(
        override val boolDefault: Boolean,
        override val isAvailable: Boolean,
        override val configurations: List<PoliticalEmailToolRiderFeatureConfig>,
) : Feature() {

    override fun currentConfiguration(): PoliticalEmailToolRiderFeatureConfig? {
        // The safe cast returns null instead of throwing when the selected configuration has a
        // different type.
        return super.currentConfiguration() as? PoliticalEmailToolRiderFeatureConfig
    }

    fun configuration(): PoliticalEmailToolRiderConfigurationItem? {
        return if (isOn()) {
            currentConfiguration()?.configuration
        } else null
    }

    fun shouldShowMenu(): Boolean {
        return configuration()?.showsMenuItem ?: boolDefault
    }

    fun shouldOpenFromNotification(): Boolean {
        return configuration()?.opensFromNotification ?: boolDefault
    }

    companion object {
        const val commandId = "OpenPoliticalToolInfo"

        val openInfoEvent = AppEvent(AppEventFeature.PoliticalEmailTool, AppEventAction.open, AppEventSubject.info)
        val openEmailClientEvent = AppEvent(AppEventFeature.PoliticalEmailTool, AppEventAction .open, AppEventSubject.emailClient)
    }

    enum class EventContext {
        menu,
        notification,
        button,
        system_shutdown
    }
}
