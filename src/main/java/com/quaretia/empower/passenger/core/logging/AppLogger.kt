/*
 * Loads the app logging feature from remote config once, at construction, and uses it to gate
 * events. appEvent turns an AppEvent into properties and passes them to event, which copies them
 * and adds the passenger id only when logging is on.
 */
package com.quaretia.empower.passenger.core.logging

import com.quaretia.empower.passenger.core.model.AppEvent
import com.quaretia.empower.passenger.core.model.AppLoggingFeature
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import java.util.Locale

class AppLogger(
    private val passengerRepository: PassengerRepository
) {

    /**
     * Null when parsing yields nothing, so event then skips its whole body.
     */
    private var appLoggingFeature: AppLoggingFeature? = null

    init {
        // AppLoggingFeature becomes appLoggingFeatureConfigurations_android: the simple name with
        // its first letter lowercased, then the suffix.
        val featureKey = "${AppLoggingFeature::class.simpleName?.replaceFirstChar { it.lowercase(Locale.ROOT) }}Configurations_android"
        passengerRepository.firebaseRemoteConfig.let{
            val featureJson = it.getString(featureKey)
            appLoggingFeature = passengerRepository.gson.fromJson(featureJson, AppLoggingFeature::class.java)?.also {
                it.forUserId(passengerRepository.passengerId)
                it.forRegion(passengerRepository.riderRegion)
            }
        }
    }

    fun event(name: String, props: Map<String, String>? = null) {
        if (appLoggingFeature?.shouldLog() == true) {
            val eventParams = props?.toMutableMap() ?: HashMap()
            passengerRepository.passengerId?.let {
                eventParams["passengerId"] = it
            }
        }
    }

    fun appEvent(event: AppEvent, context: String?) {
        event("AppEvent", event.eventProperties(context))
    }
}
