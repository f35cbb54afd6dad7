/*
 * Loads an email template and the tool's remote configuration as soon as the view model is built,
 * and exposes both through LiveData. The init block picks one of two repository requests by event
 * context and subscribes once. It reports the result through emailContent, loadingError and
 * loading. It then reads a JSON configuration from Firebase Remote Config, narrows it to the
 * current passenger and region, and posts the configuration item. postEvent logs app events tagged
 * with the same context.
 */
package com.quaretia.empower.passenger.feature.emailtool

import androidx.lifecycle.MutableLiveData

import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.logging.AppLogger
import com.quaretia.empower.passenger.core.model.AppEvent
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRider
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRiderConfigurationItem
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.shared.model.EmailContent

import io.reactivex.Single

import java.util.Locale

import retrofit2.Response

class EmailToolViewModel(
    private val eventContext: PoliticalEmailToolRider.EventContext?,
    private val passengerRepository: PassengerRepository,
    private val appLogger: AppLogger
) : PassengerViewModel() {

    val loadingError = MutableLiveData<Boolean>()

    val loading = MutableLiveData<Boolean>()

    val emailContent = MutableLiveData<EmailContent>()

    val featureConfiguration = MutableLiveData<PoliticalEmailToolRiderConfigurationItem>()

    /**
     * Any context other than system_shutdown, including a null one, falls back to the template for
     * the openInfo event.
     */
    init {
        val single: Single<Response<EmailContent>> =
            if (eventContext == PoliticalEmailToolRider.EventContext.system_shutdown) {
                passengerRepository.getEmailTemplateForSystemUnavailable()
            } else {
                passengerRepository.getEmailTemplateForEvent(PoliticalEmailToolRider.openInfoEvent.name)
            }

        // Success needs both a successful response and a non-null body; both failure paths set
        // loadingError, and loading is cleared in every outcome.
        val disposable = single.subscribe(
            { response ->
                if (response.isSuccessful && response.body() != null) {
                    emailContent.postValue(response.body())
                } else {
                    loadingError.postValue(true)
                }
                loading.postValue(false)
            },
            {
                loadingError.postValue(true)
                loading.postValue(false)
            }
        )
        safeSubscribe(disposable)

        // Remote config key: class simple name with a lowercase first letter
        val json = passengerRepository.firebaseRemoteConfig.getString(
            "${PoliticalEmailToolRider::class.simpleName?.replaceFirstChar {
                it.lowercase(
                    Locale.ROOT
                )
            }}Configurations_android"
        )
        // Remote Config returns an empty string for an absent key and Gson yields null for empty
        // input, so feature can be null here and a null configuration is then posted.
        val feature = passengerRepository.gson.fromJson(
            json,
            PoliticalEmailToolRider::class.java
        )
        // The user and region filters are applied before configuration() is read.
        feature?.forUserId(passengerRepository.passengerId)
        feature?.forRegion(passengerRepository.riderRegion)
        featureConfiguration.postValue(feature?.configuration())
    }

    fun postEvent(event: AppEvent) {
        appLogger.appEvent(event, eventContext?.name)
    }
}
