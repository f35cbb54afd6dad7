/*
 * Lets the user enter an email address and send it for verification, or skip the step during
 * onboarding. Each time the fragment resumes, it starts observing the profile and refreshes it.
 * Each profile result fills the field, sets the credit note, focuses the input and records the
 * stored email and its verified state. A text listener uses that recorded state to decide whether
 * Verify is enabled. EmailViewModel reports on the submission through its loading, success and
 * error streams, which drive the progress dialog, error messages and navigation to the
 * verification screen.
 */
package com.quaretia.empower.passenger.feature.onboarding.emailv2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentEmailv2Binding
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.feature.onboarding.email.EmailViewModel
import com.quaretia.empower.passenger.feature.onboarding.emailverification.EmailVerificationActivity
import com.quaretia.empower.passenger.feature.onboarding.promocode.PromoCodeActivity
import com.quaretia.empower.passenger.feature.profile.Data
import com.quaretia.empower.passenger.feature.profile.ProfileViewModel
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.observeNew
import com.quaretia.empower.shared.showKeyboard
import com.quaretia.empower.shared.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Fragment for editing email */
class EmailV2Fragment : PassengerFragment() {
    private var _binding: FragmentEmailv2Binding? = null
    /**
     * The getter throws if used before onCreateView or after onDestroyView, so only touch it while
     * the view exists.
     */
    private val binding get() = _binding!!

    private val model by viewModel<EmailViewModel>()
    private val profileModel by viewModel<ProfileViewModel>()

    /**
     * These are written by the profile observer and read by the text listener. Until a profile
     * arrives, verified stays false.
     */
    private var originalEmail: String? = null
    private var verified: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEmailv2Binding.inflate(inflater, container, false)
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
        // Removing on pause matters because onResume calls observe again. Without this, each
        // pause/resume cycle would stack another observer on the profile.
        profileModel.profile.removeObservers(viewLifecycleOwner)
        hideKeyboard(binding.emailInput)
    }

    override fun onResume() {
        super.onResume()
        observeProfileModel()
        // The observer is registered before the refresh, so the refreshed profile reaches it.
        profileModel.refreshProfile()
    }

    private fun setText() {
        if (isOnboarding()) {
            binding.emailButtonSkip.text = string(R.string.skip)
            binding.emailButtonSkip.isVisible = true
        } else {
            binding.emailButtonSkip.text = string(R.string.cancel)
            // Outside onboarding, the button gets the cancel text but stays hidden.
            binding.emailButtonSkip.isGone = true
        }
        // Verify starts disabled until a profile result or typed text enables it.
        binding.emailButtonVerify.isEnabled = false
        binding.emailButtonVerify.text = string(R.string.verify)
        binding.emailNotes.text = ""
        binding.emailInputLayout.hint = string(R.string.email_hint)
    }

    private fun observeProfileModel() {
        profileModel.profile.observe(viewLifecycleOwner) { data ->
            if (data is Data.Profile) {
                originalEmail = data.email
                verified = data.emailIsVerified ?: false

                // Example: creditsForEmail of 0 makes this false, so the received-credit text is
                // shown. Any case that fails the check also falls to that text.
                val showEmailCredit =
                    !profileModel.isLowRiskMultiAccount() &&
                        data.emailCreditReceived != true &&
                        data.creditsForEmail > 0

                binding.emailNotes.text =
                    if (showEmailCredit) {
                        string(R.string.verify_email_credit_, data.creditsForEmail.asCurrency())
                    } else {
                        string(R.string.verify_email_credit_received)
                    }
                data.email?.let {
                    // An empty stored email, or text already in the field, leaves the field
                    // untouched. The selection puts the cursor after the text.
                    if (it.isNotEmpty() && binding.emailInput.text.isNullOrEmpty()) {
                        binding.emailInput.setText(it)
                        binding.emailInput.setSelection(it.length)
                    }
                }
                // An already verified profile disables Verify. Later edits reapply the rule in the
                // text listener.
                binding.emailButtonVerify.isEnabled = !verified
                // focus on text input and show keyboard
                Handler(Looper.getMainLooper()).post { binding.emailInput.requestFocus() }
                showKeyboard(binding.emailInput)
            } else if (data is Data.Error) {
                toast(context, R.string.error_occurred_retry)
            }
        }
    }

    private fun setObservers() {
        model.loading.observe(viewLifecycleOwner) { isLoading: Boolean ->
            if (isLoading) showProgressDialog(R.string.submitting) else dismissProgressDialog()
        }
        // Every success emission finishes this screen and opens the verification screen.
        model.success.observe(viewLifecycleOwner) { startNextActivity() }
        model.error.observeNew(viewLifecycleOwner) { toast(context, R.string.error_occurred_retry) }
        model.errorMessage.observe(viewLifecycleOwner) { message ->
            binding.emailInputLayout.error = message
        }
        // Any validation emission shows the same fixed invalid-email message, whatever its value.
        model.validationError.observe(viewLifecycleOwner) {
            binding.emailInputLayout.error = string(R.string.email_invalid)
        }
    }

    private fun setUiListeners() {
        RxTextView.textChanges(binding.emailInput).subscribe {
            binding.emailInputLayout.error = null
            binding.emailButtonVerify.isEnabled =
                !(if (verified) originalEmail.equals(it.toString(), ignoreCase = true)
                    else false) && it.toString().isNotBlank()
        }
        binding.emailButtonSkip.setOnClickListener {
            // The skip is reported to the model before navigating away.
            model.skipOnboardingStep()
            startNextActivity(skip = true)
        }
        binding.emailButtonVerify.setOnClickListener {
            // handle email verification
            binding.emailInput.text?.let { model.onSubmit(it.toString()) }
        }
    }

    /**
     * The host activity is finished before the next screen starts. A skip launches the promo code
     * screen only when onboarding and PROMO is among the steps. Otherwise, skipping just closes
     * this screen.
     */
    private fun startNextActivity(skip: Boolean = false) {
        requireActivity().finish()

        if (skip) {
            if (isOnboarding() && model.getOnboardingSteps().contains(OnboardingStep.PROMO)) {
                PromoCodeActivity.start(activity, true)
            }
        } else {
            EmailVerificationActivity.start(activity, isOnboarding())
        }
    }
}
