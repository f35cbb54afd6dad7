/*
 * Lets the user enter a promo code, which is forced to upper case and stripped of whitespace, and
 * submits it through PromoCodeViewModel. The view model's LiveData streams drive the UI: a
 * progress dialog while loading, a toast for generic failures, and inline field errors for
 * rejected codes. A successful redemption shows a dialog whose OK button, like Skip, finishes the
 * hosting activity and may continue onboarding to the refer step.
 */
package com.quaretia.empower.passenger.feature.onboarding.promocode

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentPromoCodeBinding
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferActivity
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.model.RedeemPromoCodeResponse
import com.quaretia.empower.shared.model.RedeemPromoResponseCode
import com.quaretia.empower.shared.observeNew
import com.quaretia.empower.shared.showKeyboard
import com.quaretia.empower.shared.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class PromoCodeFragment : PassengerFragment() {
    private var _binding: FragmentPromoCodeBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private val model: PromoCodeViewModel by viewModel()
    /**
     * Rebuilds the incoming text without whitespace, so a pasted "AB 12" is stored as "AB12".
     */
    private var whitespaceFilter = InputFilter { source, _, _, _, _, _ -> source.toMutableList().filterNot { it.isWhitespace() }.joinToString(separator = "") }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPromoCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setText()
        setUiListeners()
        setObservers()
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard(binding.promoCodeInput)
    }

    override fun onResume() {
        super.onResume()
        // Focus and keyboard are posted as two separate main-thread messages, so the keyboard
        // request runs after the focus request.
        Handler(Looper.getMainLooper()).post {
            binding.promoCodeInput.requestFocus()
        }
        Handler(Looper.getMainLooper()).post {
            showKeyboard(binding.promoCodeInput)
        }
    }

    private fun setText() {
        // Skip is shown only during onboarding; outside it the button is hidden, so its cancel
        // label is never seen.
        if (isOnboarding()) {
            binding.buttonSkip.apply {
                text = string(R.string.skip)
                visibility = View.VISIBLE
            }
        } else {
            binding.buttonSkip.apply {
                text = string(R.string.cancel)
                visibility = View.GONE
            }
        }
        binding.buttonApply.apply {
            // Apply starts disabled until the text-change subscription sees non-blank input.
            isEnabled = false
            text = string(R.string.apply)
        }
        binding.promoCodeInputLayout.hint = string(R.string.enter_promo_code_hint)
        binding.haveACode.text = string(R.string.have_a_promo_code)
        binding.enterCode.text = string(R.string.enter_code_prompt)
        binding.multipleAccountWarning.text = string(R.string.multiple_account_warning)
    }

    private fun setObservers() {
        model.loading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) showProgressDialog(R.string.submitting) else dismissProgressDialog()
        }
        model.redeemPromoCodeResponse.observe(viewLifecycleOwner, ::showPromoCodeResult)
        model.error.observeNew(viewLifecycleOwner) { toast(context, R.string.error_occurred_retry) }
        // Server-provided messages appear as the input's error text rather than as a toast.
        model.errorMessage.observe(viewLifecycleOwner) { errorMessage: String -> binding.promoCodeInputLayout.error = errorMessage }
    }

    private fun startNextActivity() {
        // Finishing first keeps this screen off the back stack; the refer step opens only during
        // onboarding and only when the step list includes REFER.
        requireActivity().finish()
        if (isOnboarding() && model.getOnboardingSteps().contains(OnboardingStep.REFER)) {
            ReferActivity.start(activity, true)
        }
    }

    private fun setUiListeners() {
        binding.promoCodeInput.apply {
            // Automatically makes the input upper case.
            filters += InputFilter.AllCaps()
            // Filters run in order, so "ab c" becomes "AB C" after AllCaps and then "ABC" after
            // the whitespace filter.
            filters += whitespaceFilter
            // Swallow space key presses so no whitespace can be typed
            setOnKeyListener { _, keyCode, event -> event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_SPACE }
        }

        // textChanges emits the current text on subscribe, so the button state is set at once;
        // every edit also clears a shown error.
        RxTextView.textChanges(binding.promoCodeInput)
            .subscribe { text ->
                binding.promoCodeInputLayout.error = null
                binding.buttonApply.isEnabled = text.isNotBlank()
            }

        binding.buttonSkip.setOnClickListener {
            model.skipOnboardingStep()
            startNextActivity()
        }

        binding.buttonApply.setOnClickListener {
            binding.promoCodeInput.text?.let {
                model.onSubmit(it.toString())
            }
        }
    }

    private fun showPromoCodeResult(redeemPromoCodeResponse: RedeemPromoCodeResponse) {
        when (redeemPromoCodeResponse.status) {
            // A success without an amount shows no dialog and leaves the screen open.
            RedeemPromoResponseCode.success -> redeemPromoCodeResponse.amountAwarded?.let { showPromoCodeApplied(it) }
            else -> showPromoCodeRedeemError(redeemPromoCodeResponse)
        }
    }

    private fun showPromoCodeApplied(amountAwarded: Int) {
        // Confirming closes the activity and, during onboarding, continues to the refer step.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(string(R.string.promo_applied))
            .setMessage(string(R.string.amount_in_ride_credit_, amountAwarded.asCurrency()))
            .setPositiveButton(string(R.string.ok)) { _, _ -> startNextActivity() }
            .show()
    }

    private fun showPromoCodeRedeemError(redeemPromoCodeResponse: RedeemPromoCodeResponse) {
        binding.promoCodeInputLayout.error = messageForResultCode(redeemPromoCodeResponse.status)
    }

    private fun messageForResultCode(responseCode: RedeemPromoResponseCode): String {
        return when (responseCode) {
            // Only ineligible gets its own message; every other non-success status maps to the
            // generic invalid-code text.
            RedeemPromoResponseCode.ineligible -> string(R.string.error_not_eligible_promo_code)
            else -> string(R.string.error_invalid_promo_code)
        }
    }
}
