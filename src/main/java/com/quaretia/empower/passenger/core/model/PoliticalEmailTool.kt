/*
 * Feature model whose settings come from its current PoliticalEmailToolFeatureConfig;
 * configuration() returns them only while isOn() holds.
 */
package com.quaretia.empower.passenger.core.model

data class PoliticalEmailTool(override val boolDefault: Boolean, override val isAvailable: Boolean, override val configurations: List<PoliticalEmailToolFeatureConfig>): Feature() {
    /**
     * The safe cast gives null when the inherited configuration is of another type.
     */
    override fun currentConfiguration() = super.currentConfiguration() as? PoliticalEmailToolFeatureConfig

    fun configuration(): PoliticalEmailToolConfigurationItem? =
        if(isOn()) currentConfiguration()?.configuration else null

    /**
     * When no configuration is available, both checks fall back to boolDefault.
     */
    fun shouldShowMenu(): Boolean = configuration()?.showsMenuItem ?: boolDefault
    fun shouldOpenFromNotification(): Boolean = configuration()?.opensFromNotification ?: boolDefault

    companion object {
        const val commandId = "openPoliticalEmailToolInfo"

        val openInfoEvent = AppEvent(AppEventFeature.PoliticalEmailTool, AppEventAction.open, AppEventSubject.info)
        val openEmailClientEvent = AppEvent(AppEventFeature.PoliticalEmailTool, AppEventAction.open, AppEventSubject.emailClient)
    }
    enum class EventContext {
        menu,
        notification
    }
}
