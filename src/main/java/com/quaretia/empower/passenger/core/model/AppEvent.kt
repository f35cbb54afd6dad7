/*
 * Describes one app event by its feature, action and subject. name joins them with dots, and
 * eventProperties maps each one to its enum name, adding context when given.
 */
package com.quaretia.empower.passenger.core.model

import com.quaretia.empower.passenger.BuildConfig

class AppEvent(
    private val feature: AppEventFeature,
    private val action: AppEventAction,
    private val subject: AppEventSubject,
) {
    /**
     * Builds an event name from feature, action and subject and an optional dev flag.
     */
    val name: String get() {
        // PoliticalEmailTool, open and info give PoliticalEmailTool.open.info, with .dev appended
        // in dev mode; filterNotNull drops the null flag otherwise.
        return listOf(
            feature,
            action,
            subject,
            "dev".takeIf { BuildConfig.FLAG_DEV_MODE == true }
        )
            .filterNotNull()
            .joinToString(".")
    }

    fun eventProperties(context: String? = null): HashMap<String, String> {
        val eventProperties = HashMap<String, String>()
        eventProperties["feature"] = feature.name
        eventProperties["action"] = action.name
        eventProperties["subject"] = subject.name
        context?.let {
            eventProperties["context"] = it
        }
        return eventProperties
    }
}
