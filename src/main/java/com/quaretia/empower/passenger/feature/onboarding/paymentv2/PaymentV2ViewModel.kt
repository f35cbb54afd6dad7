/*
 * Drives the payment screen by publishing one PaymentV2UiState through a StateFlow that only this
 * view model writes. Construction decodes an optional ride request error, then loads the saved
 * payment info; if that fails, it may fall back to reading the profile's payment credits. Adding a
 * card uses a setup intent from the repository, which completePaymentSetup sends back to store the
 * new method. Failures show as paymentSetupError until dismissed. A stored ride request error is
 * dropped when a load or save returns a method whose label differs from the previous one.
 */
package com.quaretia.empower.passenger.feature.onboarding.paymentv2

import androidx.lifecycle.viewModelScope

import com.quaretia.empower.passenger.PassengerApplication
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.RideRequestErrorResponseCode
import com.quaretia.empower.passenger.core.model.StripeSetupIntent
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.string

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class PaymentV2ViewModel(
    private val rideRequestErrorCode: String?,
    private val rideRequestErrorMessage: String?,
    private val isOnboarding: Boolean,
    private val passengerRepository: PassengerRepository,
    private val context: PassengerApplication,
) : PassengerViewModel() {
    /**
     * Starts with loading true so the screen shows progress before init's fetch even launches.
     */
    private val _uiState = MutableStateFlow(PaymentV2UiState(loading = true))
    val uiState: StateFlow<PaymentV2UiState> = _uiState.asStateFlow()

    init {
        _uiState.update { currentState ->
            currentState.copy(
                rideRequestError = rideRequestErrorCode?.takeIf { it.isNotBlank() }?.let {
                    RideRequestError(
                        RideRequestErrorResponseCode.valueOf(it),
                        rideRequestErrorMessage
                    )
                },
                isOnboarding = isOnboarding
            )
        }
        // The credit fallback is requested only when the account is not a low-risk multi-account.
        loadPaymentInfo(!passengerRepository.isLowRiskMultiAccount())
    }

    private fun loadPaymentInfo(checkCredits: Boolean = false) {
        _uiState.update { currentState ->
            currentState.copy(loading = true)
        }
        viewModelScope.launch {
            try {
                // Captured before the request so the label comparison below sees the method shown
                // before this load; on the first load it is null, so the error is kept.
                val oldPaymentInfo = _uiState.value.paymentInfo
                val resp = passengerRepository.getPaymentInfo(true).await()
                _uiState.update { currentState ->
                    currentState.copy(
                        // The ride request error no longer applies once the payment method has changed
                        rideRequestError = currentState.rideRequestError.takeUnless {
                            oldPaymentInfo != null && oldPaymentInfo.getLabel() != resp.getLabel()
                        },
                        loading = false,
                        paymentInfo = resp,
                        creditsForPayment = null
                    )
                }
                // Returning here means the credit fallback below only runs after a failed payment
                // info request.
                return@launch
            } catch (throwable: Throwable) {
                throwable.log(TAG)
            }
            if (!checkCredits) {
                _uiState.update { currentState ->
                    currentState.copy(loading = false)
                }
                return@launch
            }
            try {
                val resp = passengerRepository.getProfile2()
                _uiState.update { currentState ->
                    currentState.copy(loading = false, creditsForPayment = resp.creditsForPayment)
                }
            } catch (throwable2: Throwable) {
                throwable2.log(TAG)
                // Loading is cleared on this path too, with credits left null.
                _uiState.update { currentState ->
                    currentState.copy(loading = false, creditsForPayment = null)
                }
            }
        }
    }

    /**
     * Passes the repository's setup intent straight through without touching UI state; its type is
     * what completePaymentSetup takes.
     */
    suspend fun createPaymentSetupIntent(): StripeSetupIntent {
        return passengerRepository.getPaymentSetupIntent()
    }

    fun setSetupError(error: String) {
        _uiState.update { currentState ->
            currentState.copy(paymentSetupError = error)
        }
    }

    fun completePaymentSetup(paymentSetupIntent: StripeSetupIntent) {
        _uiState.update { currentState ->
            currentState.copy(saving = true)
        }
        viewModelScope.launch {
            try {
                val oldPaymentInfo = _uiState.value.paymentInfo
                val newPaymentInfo = passengerRepository.putPaymentSetupComplete(paymentSetupIntent)
                _uiState.update { currentState ->
                    currentState.copy(
                        rideRequestError = currentState.rideRequestError.takeUnless {
                            // The new info may be null; then, if an old method existed, the labels
                            // compare unequal, the error is cleared and paymentInfo becomes null.
                            oldPaymentInfo != null && oldPaymentInfo.getLabel() != newPaymentInfo?.getLabel()
                        },
                        paymentInfo = newPaymentInfo,
                        paymentSetupError = null,
                        saving = false
                    )
                }
            } catch (throwable: Throwable) {
                throwable.log(TAG)
                // The thrown error is only logged; the user sees a generic localized retry message
                // instead.
                _uiState.update { currentState ->
                    currentState.copy(
                        paymentSetupError = string(context, R.string.error_occurred_retry),
                        saving = false
                    )
                }
            }
        }
    }

    fun dismissSetupError() {
        _uiState.update { currentState ->
            currentState.copy(paymentSetupError = null)
        }
    }

    fun skipOnboardingStep() {
        passengerRepository.skipPaymentStep()
    }

    fun getRemainingOnboardingSteps(): List<OnboardingStep> {
        return passengerRepository.getRemainingOnboardingSteps()
    }

    fun canVerifyEmail(): Boolean {
        return passengerRepository.canVerifyEmail()
    }

    companion object {
        /**
         * Tag passed to log for every caught failure in this view model.
         */
        private const val TAG = "PaymentV2ViewModel"
    }
}
