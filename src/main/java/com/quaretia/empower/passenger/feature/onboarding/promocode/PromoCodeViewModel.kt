/*
 * Submits a promo code through the repository and reports the outcome to observers through
 * LiveData. Loading is set true before the request and false once it ends. A successful response
 * with a body goes to redeemPromoCodeResponse, and every other outcome sets error. The two
 * onboarding methods pass straight through to the repository.
 */
package com.quaretia.empower.passenger.feature.onboarding.promocode

import androidx.lifecycle.MutableLiveData
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.model.RedeemPromoCodeResponse
import retrofit2.Response

class PromoCodeViewModel(private val passengerRepository: PassengerRepository) :
    PassengerViewModel() {

    val redeemPromoCodeResponse: MutableLiveData<RedeemPromoCodeResponse> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val error: MutableLiveData<Boolean> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData()

    fun onSubmit(code: String) {
        // postValue is safe from any thread, so observers get loading true before any result
        // arrives.
        loading.postValue(true)
        passengerRepository.submitPromoCode(code)
            .subscribe({ response ->
                loading.postValue(false)
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // body() can be null even on success; that case is reported through error.
                    redeemPromoCodeResponse.postValue(body)
                } else {
                    // This branch runs when the response is not successful, and also when a
                    // successful response has no body.
                    error.postValue(true)
                }
            }, {
                // Failures delivered to the error callback end here, and loading is also cleared
                // on this path.
                it.log()
                error.postValue(true)
                loading.postValue(false)
            }).safeSubscribe()
    }

    fun skipOnboardingStep() {
        passengerRepository.skipPromoStep()
    }

    fun getOnboardingSteps(): List<OnboardingStep> {
        return passengerRepository.getRemainingOnboardingSteps()
    }
}
