/*
 * Turns card details into a Stripe card token, builds a PaymentInfo from it and submits it through
 * the repository. The outcome goes out through LiveData fields that the UI observes. On creation
 * it looks up existing payment info: success clears the credit value to null, and an error falls
 * back to reading profile credits. In onSubmit, each path shown sets loading to false and posts
 * one outcome: success, stripeError, error or cardTypeError. supportNameOnCard, read from the
 * repository at init, controls both the cardholder-name check and whether the name is attached.
 */
package com.quaretia.empower.passenger.feature.onboarding.payment

import androidx.lifecycle.MutableLiveData
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.CardFunding
import com.stripe.android.model.CardParams
import com.stripe.android.model.Token
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.logging.AppLogger
import com.quaretia.empower.passenger.core.model.PaymentInfo
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.applySchedulers
import io.reactivex.rxkotlin.subscribeBy

class PaymentViewModel(
  private val passengerRepository: PassengerRepository,
  private val stripe: Stripe,
  private val appLogger: AppLogger
) : PassengerViewModel() {

  val success = MutableLiveData<Boolean>()
  val loading = MutableLiveData<Boolean>()
  val error = MutableLiveData<Boolean>()
  /**
   * Null when payment info already exists or the profile could not be read; otherwise it holds the
   * profile's credits.
   */
  val creditForPayment = MutableLiveData<Int?>()
  val cardTypeError = MutableLiveData<Boolean>()
  val stripeError = MutableLiveData<String?>()
  /**
   * Defaults to true until init replaces it with the repository's answer.
   */
  var supportNameOnCard = true

  init {
    safeSubscribe(
        passengerRepository
          .getPaymentInfo()
          .subscribe(
            { creditForPayment.postValue(null) },
            { loadProfileInfo() }
          )
    )
    supportNameOnCard = passengerRepository.requireCardholderName()
  }

  /**
   * Every profile emitted posts its credits, and an error posts null.
   */
  private fun loadProfileInfo() {
    safeSubscribe(
        passengerRepository
          .getProfile()
          .applySchedulers()
          .subscribeBy(
            onError = { creditForPayment.postValue(null) },
            onNext = { creditForPayment.postValue(it.creditsForPayment) }
          )
    )
    passengerRepository.getProfile(true)
  }

  /**
   * The call runs only when the repository allows it. Success and failure are both ignored.
   */
  private fun putIncorrectlyIdentifiedPrepaidCard() {
    if (passengerRepository.canPutIncorrectlyIdentifiedPrepaidCard()) {
      passengerRepository
        .putIncorrectlyIdentifiedPrepaidCard()
        .subscribe(
          {},
          {}
        )
    }
  }

  fun onSubmit(cardParams: CardParams, nameOnCard: String?, cvcInput: String?) {
    // postValue can be called from any thread, so the Stripe and Rx callbacks below need no thread
    // switch.
    loading.postValue(true)
    stripe.createCardToken(
      cardParams,
      callback = object : ApiResultCallback<Token> {
        override fun onSuccess(result: Token) {
          // The token is expected to carry card details; the non-null assertion throws otherwise.
          val card = result.card!!
          appLogger.event("PaymentMethod", mapOf("state" to "createdCardToken"))
          // A non-prepaid card without a cardholder name is reported as a misidentified prepaid card
          if (supportNameOnCard && card.funding != CardFunding.Prepaid) {
            // Example: name support on, funding Credit, nameOnCard "  ". The name is blank, so the
            // card is reported, loading becomes false, cardTypeError becomes true and nothing is
            // submitted. A Prepaid card skips this check entirely.
            if (nameOnCard.isNullOrBlank()) {
              appLogger.event("PaymentMethod", mapOf("state" to "incorrectlyIdentifiedPrepaidCard"))
              putIncorrectlyIdentifiedPrepaidCard()
              loading.postValue(false)
              cardTypeError.postValue(true)
              return
            }
          }

          val paymentInfo = PaymentInfo(
            last4 = card.last4!!,
            id = result.id,
            brand = card.brand.displayName,
            cardType = cardTypeFromFunding(card.funding),
          ).apply {
            // Name metadata is attached only when names are supported; CVC metadata is always
            // attached.
            if (supportNameOnCard) addNameMetaData(nameOnCard)
            addCVCMetaData(cvcInput)
          }
          passengerRepository
            .submitPayment(paymentInfo)
            .subscribe(
              { response ->
                loading.postValue(false)
                // A successful HTTP response can still carry an error in its body. A body with no
                // error, or no body at all, counts as success; error text goes to stripeError.
                if (response.isSuccessful) {
                  val errorMessage = response.body()?.error
                  if (errorMessage == null) {
                    appLogger.event("PaymentMethod", mapOf("state" to "successSavingPaymentInfo"))
                    success.postValue(true)
                  } else {
                    appLogger.event("PaymentMethod", mapOf("state" to "stripe error $errorMessage"))
                    stripeError.postValue(errorMessage)
                  }
                } else {
                  appLogger.event("PaymentMethod", mapOf("state" to "errorSavingPaymentInfo"))
                  error.postValue(true)
                }
              },
              {
                appLogger.event("PaymentMethod", mapOf("state" to "exceptionSavingPaymentInfo"))
                loading.postValue(false)
                error.postValue(true)
                it.log()
              }
            )
        }

        // A token failure never reaches the repository; the exception's localized message is shown
        // as a Stripe error.
        override fun onError(e: Exception) {
          appLogger.event("PaymentMethod", mapOf("state" to "stripeError"))
          stripeError.postValue(e.localizedMessage)
          loading.postValue(false)
        }
      }
    )
  }

  /**
   * Maps funding to the string sent in PaymentInfo, for example Debit gives "debit". Null or any
   * other funding gives "unknown".
   */
  private fun cardTypeFromFunding(funding: CardFunding?) = when (funding) {
    CardFunding.Credit -> "credit"
    CardFunding.Prepaid -> "prepaid"
    CardFunding.Debit -> "debit"
    else -> "unknown"
  }

  fun skipOnboardingStep() {
    passengerRepository.skipPaymentStep()
  }

  /**
   * These delegate straight to the repository and keep no state in this view model.
   */
  fun getOnboardingSteps(): List<OnboardingStep> = passengerRepository.getRemainingOnboardingSteps()
  fun canVerifyEmail(): Boolean = passengerRepository.canVerifyEmail()
  fun isLowRiskMultiAccount(): Boolean = passengerRepository.isLowRiskMultiAccount()
}
