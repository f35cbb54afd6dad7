/*
 * Supplies the referral screen with a credit amount and a referral link, with or without a promo
 * code. On creation it subscribes to the repository's profile stream, publishes creditsForReferral
 * to creditForReferral, and then requests a refreshed profile. getReferalMessageInfo reads a
 * remote-config JSON to decide eligibility. It then calls one of two services and posts Loading
 * followed by Success or Error to data. The remaining methods pass onboarding and referral flags
 * straight through to PassengerRepository.
 */
package com.quaretia.empower.passenger.feature.onboarding.refer

import androidx.lifecycle.MutableLiveData

import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.PromoCodeFeature
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.shared.applySchedulers
import com.quaretia.empower.shared.model.PromoCodeSource
import com.quaretia.empower.shared.network.ReferralService

import io.reactivex.rxkotlin.subscribeBy

import java.util.Locale

class ReferViewModel(
    private val passengerRepository: PassengerRepository,
    private val referralService: ReferralService
) : PassengerViewModel() {
    val data = MutableLiveData<Data>()
    val creditForReferral = MutableLiveData<Int>()

    init {
        // A profile error posts null, which the fragment still treats as the end of loading.
        safeSubscribe(passengerRepository.getProfile()
            .applySchedulers()
            .subscribeBy(onError = {
                creditForReferral.postValue(null)
            }, onNext = {
                creditForReferral.postValue(it.creditsForReferral)
            }))
        passengerRepository.getProfile(refresh = true)
    }

    fun isReferralSubmitted() = passengerRepository.isReferralSubmitted()

    fun markAsSeen() = passengerRepository.submitReferral()

    fun getReferalMessageInfo(kind: String) {
        // The config key comes from the class name with its first letter lowercased, so
        // PromoCodeFeature gives "promoCodeFeatureConfigurations_android".
        val FeatureName = PromoCodeFeature::class.simpleName
        val FeatureNameCamelCase = FeatureName?.replaceFirstChar { it.lowercase(Locale.ROOT) }

        val fetchedConfiguration = passengerRepository.firebaseRemoteConfig.getString("${FeatureNameCamelCase}Configurations_android")

        // When the config is empty or not a PromoCodeFeature, referralFeature is null and the
        // forUserId and forRegion calls are skipped.
        val referralFeature = passengerRepository.gson.fromJson(fetchedConfiguration,
            PromoCodeFeature::class.java) as? PromoCodeFeature

        referralFeature?.forUserId(passengerRepository.passengerId)
        referralFeature?.forRegion(passengerRepository.riderRegion)

        // A null feature counts as eligible, so the repository check alone decides.
        val isEligble = passengerRepository.canSendReferralPromoCode() && (referralFeature?.shouldSendReferralCode() ?: true)

        if (isEligble) {
            //if eligble we ask for promo
            sendReferralPromoCodeAndLink()
        } else {
            //if not eligble we ask for refer link
            sendReferralLink(kind)
        }
    }

    fun sentReferral() {
        passengerRepository.referralActionCompleted = true
    }

    private fun sendReferralPromoCodeAndLink() {
        data.postValue(Data.Loading)
        safeSubscribe(passengerRepository.getReferralPromoCode()
            .applySchedulers()
            .subscribeBy(onError = {
                data.postValue(Data.Error)
            }, onSuccess = {
                if (it.isSuccessful) {
                    // A successful response is assumed to have a body. Its referralLink becomes
                    // the Success url, and the whole response is kept for promo code and awards.
                    val response = it.body()!!
                    data.postValue(Data.Success(response.referralLink, response))
                } else {
                    data.postValue(Data.Error)
                }
            }))
    }


    private fun sendReferralLink(kind: String) {
        data.postValue(Data.Loading)
        // A missing passengerId or referral operation posts Error right after Loading and skips
        // the request.
        val source = PromoCodeSource(passengerRepository.passengerId ?: return data.postValue(
            Data.Error
        ), "+11111111111", kind)
        val operation = passengerRepository.getReferralOperation() ?: return data.postValue(Data.Error)
        safeSubscribe(referralService.referralCode(operation.url, source)
            .applySchedulers()
            .subscribeBy(onError = {
                data.postValue(Data.Error)
            }, onSuccess = {
                if (it.isSuccessful) {
                    // No response object is passed, so the fragment uses httpLink as the link and
                    // the profile credit as the amount.
                    data.postValue(Data.Success(it.body()!!.httpLink, null))
                } else {
                    data.postValue(Data.Error)
                }
            }))
    }

    fun getOnboardingSteps(): List<OnboardingStep> = passengerRepository.getRemainingOnboardingSteps()

    fun skipOnboardingStep() = passengerRepository.skipReferStep()
}
