/*
 * Runs email verification through LiveData. Init caches the passenger profile and publishes the
 * stored email. startVerfication asks the repository to begin verification and keeps the returned
 * verify URL, and verifyCode posts the entered code to that URL. A positive answer leads
 * updateEmailVerified to save the profile with the verified flag. Calls must follow that order:
 * verifyCode sends nothing without a verify URL and reports an error without a cached profile.
 * Results reach the screen only through success, error, validationError and loading.
 */
package com.quaretia.empower.passenger.feature.onboarding.emailverification

import androidx.lifecycle.MutableLiveData
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.PassengerProfile
import com.quaretia.empower.passenger.core.model.UpdatePassengerProfileRequest
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.log

class EmailVerificationViewModel(private val passengerRepository: PassengerRepository) : PassengerViewModel() {

    val success = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()
    val validationError = MutableLiveData<Boolean>()
    val verifyUrl = MutableLiveData<String>()
    val email = MutableLiveData<String>()

    /**
     * Cached profile, needed by both verifyCode and updateEmailVerified; it is reset to null when
     * loading the profile fails.
     */
    private var profile: PassengerProfile? = null
    /**
     * Set whenever a start request returns a response, successful or not, and cleared on failure
     * or restart; it suppresses repeated start calls for the same address.
     */
    private var verificationStartedForEmail: String? = null

    init {

        safeSubscribe(
            passengerRepository.getProfile().subscribe(
                {
                    profile = it
                }, {
                    profile = null
                }
            )
        )

        passengerRepository.getProfile(true)

        safeSubscribe(passengerRepository.getEmail().subscribe(
            {
                email.postValue(it)
            },
            {
                it.log()
                error.postValue(true)
                loading.postValue(false)
            }
        ))
    }

    /**
     * Clearing the remembered email first forces startVerfication to send a new request even for
     * the same address.
     */
    fun restartVerification(email: String) {
        verificationStartedForEmail = null
        startVerfication(email)
    }

    fun startVerfication(email: String) {
        // Example: after a response for the same email has come back, a second call sends nothing.
        // A different email, or the same one after a failure, sends again. Calls made while a
        // request is still in flight also send again.
        if (email != verificationStartedForEmail) {
            loading.postValue(true)
            safeSubscribe(passengerRepository.postEmailVerificationStart(email).subscribe(
                {
                    verificationStartedForEmail = email

                    if (it.isSuccessful) {
                        verifyUrl.postValue(it.body()!!.verifyPostUrl)
                    } else {
                        error.postValue(true)
                    }

                    loading.postValue(false)
                },
                {
                    verificationStartedForEmail = null
                    it.log()
                    error.postValue(true)
                    loading.postValue(false)
                }
            ))
        }
    }

    fun verifyCode(email: String, code: String) {
        profile?.let {
            loading.postValue(true)

            // verifyUrl.value holds only values already delivered by postValue. If none has
            // arrived yet, no verify request is sent.
            verifyUrl.value?.also { verifyUrl ->
                safeSubscribe(passengerRepository.postEmailVerificationVerify(verifyUrl, email, code).subscribe(
                    {
                        // A true answer keeps loading on, because updateEmailVerified clears it
                        // once the profile update finishes.
                        when (it) {
                            true -> updateEmailVerified(true)
                            false -> {
                                validationError.postValue(true)
                                loading.postValue(false)
                            }
                        }
                    },
                    {
                        it.log()
                        error.postValue(true)
                        loading.postValue(false)
                    }
                ))
            }
        } ?: run {
            error.postValue(true)
            loading.postValue(false)
        }
    }

    private fun updateEmailVerified(verified: Boolean) {
        profile?.let {
            // The request is built from the cached profile, with only emailIsVerified overridden.
            val updateProfileRequest = UpdatePassengerProfileRequest(it).apply { emailIsVerified = verified }
            safeSubscribe(passengerRepository.updateProfile(updateProfileRequest).subscribe(
                {
                    when (it) {
                        true -> success.postValue(true)
                        false -> error.postValue(true)
                    }
                    loading.postValue(false)
                },
                {
                    it.log()
                    error.postValue(true)
                    loading.postValue(false)
                }
            ))
        }
    }

    fun skipOnboardingStep() {
        passengerRepository.skipEmailStep()
    }

    fun getOnboardingSteps(): List<OnboardingStep> {
        return passengerRepository.getRemainingOnboardingSteps()
    }
}
