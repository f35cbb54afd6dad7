/*
 * Shows the payment-method setup screen and drives a Stripe PaymentSheet in setup mode, which
 * saves a card without charging it. When the sheet needs an intent, createIntentCallback gets one
 * from the view model and stores it in paymentSetupIntent. The result callback then pairs that
 * intent with the sheet's outcome, hands it to the model and clears the field. Compose renders the
 * model's uiState, and the screen's callbacks open the sheet, clear errors, or skip this step and
 * start the next remaining onboarding activity.
 */
package com.quaretia.empower.passenger.feature.onboarding.paymentv2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import com.stripe.android.paymentsheet.CreateIntentResult
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.core.model.StripeSetupIntent
import com.quaretia.empower.passenger.core.model.toPaymentSetupResult
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.feature.onboarding.email.EmailActivity
import com.quaretia.empower.passenger.feature.onboarding.emailv2.EmailV2Activity
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferActivity
import com.quaretia.empower.passenger.feature.onboarding.zip.ZipActivity
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.string
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PaymentV2Activity : PassengerActivity() {
    /**
     * The factory passes the error code, the error message and the onboarding flag in that order,
     * all read from the extras that the start overloads write.
     */
    private val model: PaymentV2ViewModel by viewModel {
        parametersOf(
            intent?.getStringExtra("EXTRA_RIDE_REQUEST_ERROR_CODE"), // optional: may be null
            intent?.getStringExtra("EXTRA_RIDE_REQUEST_ERROR_MESSAGE"),
            intent?.getBooleanExtra("isOnboarding", false) ?: false
        )
    }
    private lateinit var paymentSheet: PaymentSheet
    /**
     * Because it is cleared after every result, a result that arrives while it is null means
     * intent creation failed, and nothing is forwarded to the model.
     */
    private var paymentSetupIntent: StripeSetupIntent? = null // used between createIntentCallback and paymentSheetResultCallback

    companion object {
        const val TAG = "PaymentV2Activity"

        /**
         * With a null context this returns quietly and starts nothing.
         */
        fun start(context: Context?, isOnboarding: Boolean = false) {
            context ?: return
            val intent = Intent(context, PaymentV2Activity::class.java).apply {
                putExtra("isOnboarding", isOnboarding)
            }
            context.startActivity(intent)
        }

        /**
         * Opens the screen to recover from a ride-request payment error. The message extra is set
         * only when it is non-null, which the factory reads back as null anyway, and the
         * onboarding flag is forced to false.
         */
        fun start(context: Context?, paymentErrorCode: String, paymentErrorMessage: String?) {
            context ?: return
            val intent = Intent(context, PaymentV2Activity::class.java)
            intent.putExtra("EXTRA_RIDE_REQUEST_ERROR_CODE", paymentErrorCode)
            paymentErrorMessage?.let {
                intent.putExtra("EXTRA_RIDE_REQUEST_ERROR_MESSAGE", paymentErrorMessage)
            }
            intent.putExtra("isOnboarding", false)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // PaymentSheet registers for an activity result, so it is built here in onCreate rather
        // than when the sheet is opened.
        paymentSheet = PaymentSheet(this,
            createIntentCallback = { paymentMethod, shouldSavePaymentMethod ->
                try {
                    // Any throwable is logged and clears the stored intent. The callback then
                    // returns a Failure with a user-facing message, wrapping non-Exception
                    // throwables because Failure takes an Exception.
                    val setupIntent = model.createPaymentSetupIntent()
                    paymentSetupIntent = setupIntent
                    CreateIntentResult.Success(setupIntent.clientSecret)
                } catch (content: Throwable) {
                    content.log(TAG)
                    paymentSetupIntent = null
                    CreateIntentResult.Failure(
                        if (content is Exception) content else Exception(content),
                        string(R.string.error_creating_payment_setup_intent)
                    )
                }
            }) { paymentResult ->
            paymentSetupIntent?.let { setupIntent ->
                // forward result to model
                model.completePaymentSetup(setupIntent.copy(paymentSheetResult = paymentResult.toPaymentSetupResult()))
            }
            // Cleared on every outcome, including cancellation, so a later result can never reuse
            // an older intent.
            paymentSetupIntent = null

            // Only Failed raises a visible setup error, with fixed text when the error has no
            // localized message. Completed and Canceled are reported only through
            // completePaymentSetup.
            if (paymentResult is PaymentSheetResult.Failed) {
                model.setSetupError(paymentResult.error.localizedMessage ?: "Error setting up payment")
            }
        }

        setContent {
            val coroutineScope = rememberCoroutineScope() // capture scope at the Composable level
            PassengerTheme {
                val state by model.uiState.collectAsState()
                PaymentV2Screen(
                    uiState = state,
                    onGoBack = { finish() },
                    onOpenPaymentSetupSheet = {
                        // Launch the PaymentSheet (coroutine)
                        coroutineScope.launch {
                            // Setup mode with a currency and no amount asks the sheet to save a
                            // payment method for later use.
                            val intentConfiguration = PaymentSheet.IntentConfiguration(
                                mode = PaymentSheet.IntentConfiguration.Mode.Setup(
                                    currency = "usd"
                                )
                            )
                            val configuration = PaymentSheet.Configuration(
                                merchantDisplayName = "drivers",
                                primaryButtonLabel = string(R.string.payment_method_save_changes)
                            )
                            // Presenting with an intent configuration defers intent creation:
                            // createIntentCallback runs only after the user confirms in the sheet.
                            paymentSheet.presentWithIntentConfiguration(intentConfiguration, configuration)
                        }
                    },
                    onDismissSetupError = {
                        model.dismissSetupError()
                    },
                    onSkipOnboardingStep = {
                        model.skipOnboardingStep()
                        val onboardingSteps = model.getRemainingOnboardingSteps()
                        if (onboardingSteps.contains(OnboardingStep.EMAIL)) {
                            // When email is still pending, the verifying v2 email screen is used
                            // if the model allows it, and the older screen otherwise.
                            if (model.canVerifyEmail()) {
                                EmailV2Activity.start(this@PaymentV2Activity, true)
                            } else {
                                EmailActivity.start(this@PaymentV2Activity, true)
                            }
                        } else if (onboardingSteps.contains(OnboardingStep.ZIP)) {
                            // Steps are tried in the fixed order email, zip, refer. If none of
                            // them remain, the activity just finishes without starting another
                            // one.
                            ZipActivity.start(this@PaymentV2Activity, true)
                        } else if (onboardingSteps.contains(OnboardingStep.REFER)) {
                            ReferActivity.start(this@PaymentV2Activity, true)
                        }
                        finish()
                    }
                )
            }
        }
    }
}
