/*
 * Collects an email address: the profile prefills the field and decides whether the credit note
 * shows, the Done button sends the typed text to EmailViewModel.onSubmit, and the model's LiveData
 * drive the progress dialog, field errors and toasts. After a success or a skip, startNextActivity
 * opens the next onboarding screen from the remaining steps and finishes the host activity. The
 * profile observer is attached in onResume and removed in onPause, so each resume adds exactly one
 * observer and then asks for a fresh profile.
 */
package com.quaretia.empower.passenger.feature.onboarding.email

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentEmailBinding
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferActivity
import com.quaretia.empower.passenger.feature.onboarding.zip.ZipActivity
import com.quaretia.empower.passenger.feature.profile.Data
import com.quaretia.empower.passenger.feature.profile.ProfileViewModel
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.observeNew
import com.quaretia.empower.shared.showKeyboard
import com.quaretia.empower.shared.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class EmailFragment : PassengerFragment() {

    private var _binding: FragmentEmailBinding? = null
    /**
     * The non-null assertion throws if the view is touched outside the span from onCreateView to
     * onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    private val model: EmailViewModel by viewModel()
    private val profileModel: ProfileViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references because the fragment can outlive its view.
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentEmailBinding.inflate(inflater, container, false)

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
        // Pairs with observeProfileModel in onResume; without this removal every resume would
        // stack another observer and repeat the prefill, focus and keyboard. It removes all
        // profile observers tied to the view lifecycle.
        profileModel.profile.removeObservers(viewLifecycleOwner)
        hideKeyboard(binding.emailInput)
    }

    override fun onResume() {
        super.onResume()
        observeProfileModel()
        // The refresh runs after the observer is attached, so the new profile reaches it.
        profileModel.refreshProfile()
    }

    private fun setText() {
        if (isOnboarding()) {
            binding.emailButtonSkip.text = string(R.string.skip)
        } else {
            binding.emailButtonSkip.text = string(R.string.cancel)
        }
        binding.emailButtonDone.text = string(R.string.done)
        binding.emailNotes.text = ""
        binding.emailInputLayout.hint = string(R.string.email_hint)
    }

    private fun observeProfileModel() {
        profileModel.profile.observe(viewLifecycleOwner) {
            when (it) {
                is Data.Profile -> {
                    // The comparison with true treats null like false, so a missing flag still
                    // shows the notes.
                    binding.emailNotes.text = if (it.emailCreditReceived == true) {
                        ""
                    } else {
                        string(R.string.email_v1_notes)
                    }
                    it.email?.let { email ->
                        if (email.isNotEmpty()) {
                            binding.emailInput.setText(email)
                            binding.emailInput.setSelection(email.length)
                        }
                    }
                    // Posting the request queues it until the current main-thread work returns,
                    // rather than running it at once.
                    Handler(Looper.getMainLooper()).post {
                        binding.emailInput.requestFocus()
                    }
                    showKeyboard(binding.emailInput)
                }
                is Data.Error -> {
                    toast(context, R.string.error_occurred_retry)
                }
            }
        }
    }

    private fun setObservers() {
        model.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                showProgressDialog(R.string.submitting)
            } else {
                dismissProgressDialog()
            }
        }

        model.success.observe(viewLifecycleOwner) {
            startNextActivity()
        }

        model.error.observeNew(viewLifecycleOwner) {
            toast(context, R.string.error_occurred_retry)
        }

        model.errorMessage.observe(viewLifecycleOwner) {
            binding.emailInputLayout.error = it
        }

        model.validationError.observe(viewLifecycleOwner) {
            binding.emailInputLayout.error = string(R.string.email_invalid)
        }
    }

    private fun setUiListeners() {
        RxTextView.textChanges(binding.emailInput)
            .subscribe {
                // Any edit clears the shown error, whether it came from local validation or from
                // the server.
                binding.emailInputLayout.error = null
            }

        binding.emailButtonSkip.setOnClickListener {
            // The skip is recorded before navigating, so getOnboardingSteps in startNextActivity
            // can reflect it.
            model.skipOnboardingStep()
            startNextActivity()
        }

        binding.emailButtonDone.setOnClickListener {
            // Null text does nothing; the untrimmed string is passed on and the model trims it.
            val value = binding.emailInput.text ?: return@setOnClickListener
            model.onSubmit(value.toString())
        }

        binding.emailInput.requestFocus()
    }

    private fun startNextActivity() {
        // Outside onboarding this only finishes the activity. ZIP wins over REFER; if neither step
        // remains, no screen is started.
        if (isOnboarding()) {
            val onboardingSteps = model.getOnboardingSteps()
            if (onboardingSteps.contains(OnboardingStep.ZIP)) {
                ZipActivity.start(activity, true)
            } else if (onboardingSteps.contains(OnboardingStep.REFER)) {
                ReferActivity.start(activity, true)
            }
        }
        activity?.finish()
    }

}
