/*
 * Collects a payment card in two stages: a card-type menu (credit, debit, prepaid) comes first,
 * then the card entry section. The Done button sends the card params, an optional name on card and
 * the CVC to PaymentViewModel. Observers on the view model drive the progress dialog, error
 * display, the credit header and navigation after success. The fields typeSelected, isPrepaid,
 * cardValid and cvc are shared by the listeners, and updateDoneButton reads them. The host
 * activity calls goBack to return from the entry section to the menu before it can exit.
 */
package com.quaretia.empower.passenger.feature.onboarding.payment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.core.logging.AppLogger
import com.quaretia.empower.passenger.databinding.FragmentPaymentBinding
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.feature.onboarding.email.EmailActivity
import com.quaretia.empower.passenger.feature.onboarding.emailv2.EmailV2Activity
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferActivity
import com.quaretia.empower.passenger.feature.onboarding.zip.ZipActivity
import com.quaretia.empower.passenger.okAlert
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.observeNew
import com.quaretia.empower.shared.showKeyboard
import com.quaretia.empower.shared.toast
import com.quaretia.empower.shared.util.setThrottledOnClickListener
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PaymentFragment : PassengerBindingFragment<FragmentPaymentBinding>() {
    /**
     * NONE means the type menu is showing; goBack and updateTitle branch on this value.
     */
    private var typeSelected = CardType.NONE
    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPaymentBinding {
        return FragmentPaymentBinding.inflate(inflater, container, false)
    }

    private val model: PaymentViewModel by viewModel()
    /**
     * When true, the name field is hidden, is not needed to enable Done, and is not sent on
     * submit.
     */
    private var isPrepaid = false
    val appLogger: AppLogger by inject()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setText()
        showKeyboard()
        // Done starts disabled and becomes enabled only through updateDoneButton once the card
        // input reports valid.
        binding.paymentInput.postalCodeRequired = true
        binding.paymentButtonDone.isEnabled = false
        setUiListeners()
        setObservers()
        // The header stays hidden until the creditForPayment observer decides whether to show it,
        // and the screen opens on the type menu.
        binding.paymentHeaderText.isInvisible = true
        showMenu(true)
    }

    private fun setText() {
        if (isOnboarding())
            binding.paymentButtonSkip.text = string(R.string.skip)
        else
            binding.paymentButtonSkip.text = string(R.string.cancel)
        binding.paymentButtonDone.text = string(R.string.done)
        binding.paymentHeaderText.text = ""
        binding.prepaidCardError.text = string(R.string.prepaid_card_error)
        binding.paymentTypeCreditButton.text=string(R.string.card_type_credit)
        binding.paymentTypeDebitButton.text=string(R.string.card_type_debit)
        binding.paymentTypePrepaidButton.text=string(R.string.card_type_prepaid)
        binding.noPaymentMethodText.text= string(R.string.no_payment_info)
    }

    /**
     * Set only by the card-valid callback; updateDoneButton combines it with the name check.
     */
    private var cardValid = false
    /**
     * Filled by cvcTextWatcher and passed to onSubmit separately from the card params; it stays
     * null until the CVC field changes.
     */
    private var cvc: String? = null

    private fun setObservers() {
        model.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) showProgressDialog(R.string.submitting)
            else dismissProgressDialog()
        }
        model.success.observe(viewLifecycleOwner) {
            startNextActivity()
        }

        model.error.observeNew(viewLifecycleOwner) {
            toast(context, R.string.error_occurred_retry)
        }

        // A null credit is treated as 0, so the !! below runs only after a positive value is seen.
        // For example, a credit of 5 shows the header with 5 formatted as currency, while 0 or
        // null hides the header entirely.
        model.creditForPayment.observe(viewLifecycleOwner) {
            if (!model.isLowRiskMultiAccount() && (it ?: 0) > 0) {

                binding.paymentHeaderText.text = string(
                    R.string.payment_notes_, it!!.asCurrency()
                )
                binding.paymentHeaderText.isInvisible = false
            } else binding.paymentHeaderText.isGone = true
        }

        // On a card-type error the screen drops back to non-prepaid mode with clearError false, so
        // the prepaid error just shown is not cleared at once, and the name field is flagged as
        // missing.
        model.cardTypeError.observe(viewLifecycleOwner) {
            binding.prepaidCardError.isVisible = it == true
            if (it) {
                updatePrepaidToggle(prepaid = false, clearError = false)
                binding.nameOnCard.error = string(R.string.error_name_on_card_missing)
            }
        }

        model.stripeError.observe(viewLifecycleOwner) {
            okAlert(it)
        }
        // The CVC watcher is attached here so the latest CVC text is captured for the Done
        // handler.
        binding.paymentInput.setCvcNumberTextWatcher(cvcTextWatcher)
    }

    private fun setUiListeners() {
        // Without name-on-card support, both the name field and its prepaid error message are
        // hidden for the whole screen.
        if (!model.supportNameOnCard) {
            binding.prepaidCardError.isGone = true
            binding.nameOnCard.isGone = true
        }
        // Skip marks the step as skipped in the view model, then follows the same navigation as a
        // successful submit.
        binding.paymentButtonSkip.setOnClickListener {
            model.skipOnboardingStep()
            startNextActivity()
        }
        // Any change in card validity clears a shown prepaid error and rechecks whether Done can
        // be enabled.
        binding.paymentInput.setCardValidCallback { valid, _ ->
            cardValid = valid
            binding.prepaidCardError.isGone = true
            updateDoneButton()
        }
        binding.nameOnCard.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Editing the name clears its error and re-evaluates Done, because a blank name keeps
            // Done disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.nameOnCard.error = null
                updateDoneButton()
            }
        })


        // A null cardParams means the card entry is incomplete. The name is sent only for
        // non-prepaid cards when the name is supported, and null is sent otherwise.
        binding.paymentButtonDone.setThrottledOnClickListener {
            val card = binding.paymentInput.cardParams
            if (card == null) {
                okAlert(R.string.please_complete_payment_information)
                return@setThrottledOnClickListener
            }
            val nameOnCard = if (!isPrepaid && model.supportNameOnCard) {
                binding.nameOnCard.text.toString()
            } else null
            hideKeyboard(binding.paymentButtonDone)
            model.onSubmit(card, nameOnCard, cvc)
        }

        // Credit and debit both set non-prepaid mode; apart from the logged event, they differ
        // only in the title that updateTitle shows.
        binding.paymentTypeCreditButton.setOnClickListener {
            typeSelected = CardType.CREDIT
            appLogger.event("PaymentMethod", mapOf("state" to "selectedCredit"))
            updatePrepaidToggle(false)
            showMenu(false)
        }
        binding.paymentTypeDebitButton.setOnClickListener {
            typeSelected = CardType.DEBIT
            appLogger.event("PaymentMethod", mapOf("state" to "selectedDebit"))
            updatePrepaidToggle(false)
            showMenu(false)
        }
        binding.paymentTypePrepaidButton.setOnClickListener {
            typeSelected = CardType.PREPAID
            appLogger.event("PaymentMethod", mapOf("state" to "selectedPrepaid"))
            updatePrepaidToggle(true)
            showMenu(false)
        }
        if(model.supportNameOnCard) {
            // Focus on the name field is deferred by 300 ms on the main looper, and the call goes
            // through checkBinding because the view may be gone by then.
            Handler(Looper.getMainLooper()).postDelayed({
                checkBinding {
                    binding.nameOnCard?.requestFocus()
                }
            }, 300)
        }
    }

    /**
     * With the name required, a valid card plus a name of "  " still leaves Done disabled, since a
     * blank name fails isNullOrBlank.
     */
    private fun updateDoneButton() {
        if (!isPrepaid && model.supportNameOnCard) {
            val nameValid = !binding.nameOnCard.text.isNullOrBlank()
            binding.paymentButtonDone.isEnabled = cardValid && nameValid
        } else {
            binding.paymentButtonDone.isEnabled = cardValid
        }
    }

    /**
     * clearError defaults to true, so a type selection wipes any earlier prepaid or name error
     * before switching modes.
     */
    private fun updatePrepaidToggle(prepaid: Boolean, clearError: Boolean = true) {
        if (clearError) {
            binding.prepaidCardError.isGone = true
            binding.nameOnCard.error = null
        }
        isPrepaid = prepaid
        if (prepaid)
            binding.nameOnCard.isGone = true
        else
            binding.nameOnCard.isGone = false
        updateDoneButton()
    }

    private val cvcTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            cvc = s.toString()
        }

    }

    /**
     * The checks run in priority order: email before zip, and zip before refer. The activity
     * finishes in every case, so outside onboarding, or when no listed step remains, the screen
     * simply closes.
     */
    private fun startNextActivity() {
        if (isOnboarding()) {
            val onboardingSteps = model.getOnboardingSteps()
            if (onboardingSteps.contains(OnboardingStep.EMAIL)) {
                startEmailActivity()
            } else if (onboardingSteps.contains(OnboardingStep.ZIP)) {
                ZipActivity.start(activity, true)
            } else if (onboardingSteps.contains(OnboardingStep.REFER)) {
                ReferActivity.start(activity, true)
            }
        }
        activity?.finish()
    }

    /**
     * canVerifyEmail chooses which of the two email screens opens next.
     */
    private fun startEmailActivity() {
        if (model.canVerifyEmail()) EmailV2Activity.start(activity, true)
        else EmailActivity.start(activity, true)
    }

    /**
     * Showing the menu resets typeSelected to NONE and makes Done invisible; hiding the menu
     * brings back the entry section and Done. Skip is visible only during onboarding and is
     * otherwise kept invisible.
     */
    private fun showMenu(show: Boolean) {
        if (show) {
            appLogger.event("PaymentMethod", mapOf("state" to "showTypeMenu"))
            typeSelected = CardType.NONE
            binding.cardEditSection.isGone = true
            binding.cardTypeSelection.isGone = false
            binding.paymentButtonDone.isInvisible = true
        } else {
            binding.cardEditSection.isGone = false
            binding.cardTypeSelection.isGone = true
            binding.paymentButtonDone.isGone = false
        }

        if (isOnboarding()) binding.paymentButtonSkip.isVisible = true
        else binding.paymentButtonSkip.isInvisible = true
        updateTitle()
    }

    /**
     * The title changes only once a type has been chosen, and only when the host is a
     * PaymentActivity.
     */
    private fun updateTitle() {
        if (typeSelected != CardType.NONE) {
            val title = when (typeSelected) {
                CardType.CREDIT -> string(R.string.card_type_credit)
                CardType.DEBIT -> string(R.string.card_type_debit)
                CardType.PREPAID -> string(R.string.card_type_prepaid)
                else -> string(R.string.add_payment)
            }
            (requireActivity() as? PaymentActivity)?.setTitleText(title)
        }
    }

    enum class CardType {
        CREDIT, DEBIT, PREPAID, NONE
    }

    /**
     * Returns false when back only returned to the menu, and true after finishing the activity.
     * showMenu resets typeSelected to NONE, so updateTitle skips the title there, and the
     * add-payment title is set explicitly instead.
     */
    fun goBack(): Boolean {
        return if (typeSelected != CardType.NONE) {
            showMenu(true)
            (requireActivity() as? PaymentActivity)?.setTitleText(string(R.string.add_payment))
            false
        } else {
            appLogger.event("PaymentMethod", mapOf("state" to "exiting"))
            requireActivity().finish()
            true
        }
    }
}
