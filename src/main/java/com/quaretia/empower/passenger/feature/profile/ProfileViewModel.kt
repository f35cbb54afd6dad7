/*
 * Maps the repository's profile stream into LiveData for the profile screen and signals when the
 * user's email becomes verified. The subscription starts in the constructor; each emission becomes
 * a Data.Profile, and the previous emailIsVerified value is compared with the new one to detect
 * the change. Credits, the phone number and the verification checks are read from the repository
 * and auth preferences.
 */
package com.quaretia.empower.passenger.feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log
import io.reactivex.rxkotlin.subscribeBy

class ProfileViewModel(
    private val passengerRepository: PassengerRepository,
    private val authPreferences: AuthPreferences
) : PassengerViewModel() {

    val profile = MutableLiveData<Data>()
    /**
     * Last seen emailIsVerified. It starts null, so the first emission never posts the toast:
     * false followed by true posts true, while true on the first emission posts nothing.
     */
    private var verifiedEmail: Boolean? = null
    val toastVerified = MutableLiveData<Boolean>()

    init {
        // postValue is used here because it is allowed from any thread, whichever thread the
        // stream emits on.
        safeSubscribe(
            passengerRepository.profile.subscribeBy(onError = {
                profile.postValue(Data.Error)
                it.log()
            }, onNext = {
                profile.postValue(
                    Data.Profile(
                        firstName = it.firstName,
                        lastName = it.lastName,
                        zip = it.zip,
                        email = it.email,
                        emailIsVerified = it.emailIsVerified,
                        emailCreditReceived = it.emailCreditReceived,
                        message = it.message,
                        creditsForPayment = it.creditsForPayment,
                        creditsForEmail = it.creditsForEmail,
                        creditsForReferral = it.creditsForReferral
                    )
                )
                if (verifiedEmail == false && it.emailIsVerified == true) {
                    toastVerified.postValue(true)
                }
                verifiedEmail = it.emailIsVerified
            })
        )
    }

    val credits: LiveData<String>
        get() = passengerRepository.creditString

    /**
     * Each read builds a new LiveData holding the number stored at that moment ("" if none), so
     * observers never see later changes.
     */
    val phoneNumber: MutableLiveData<String>
        get() = MutableLiveData(authPreferences.getPhoneNumber() ?: "")

    fun refreshProfile() {
        // Only asks the repository for the profile; this method updates no LiveData itself.
        passengerRepository.getProfile(true)
    }

    fun canVerifyEmail() = passengerRepository.canVerifyEmail()

    fun isLowRiskMultiAccount() = passengerRepository.isLowRiskMultiAccount()

}
