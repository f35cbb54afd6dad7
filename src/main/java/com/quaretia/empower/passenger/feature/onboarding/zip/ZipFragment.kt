/*
 * Shows the zip entry form and connects it to ZipViewModel. View setup fills the labels and picks
 * Skip or Cancel, then subscribes to the model's LiveData. Done sends the typed text to the model,
 * which answers through loading, validationError, error and success. These drive a progress
 * dialog, the field error, a toast and navigation. Skip tells the model to skip and navigates at
 * once. Navigation may open the refer screen during onboarding, then finishes the host activity.
 */
package com.quaretia.empower.passenger.feature.onboarding.zip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentZipBinding
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferActivity
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.observeNew
import com.quaretia.empower.shared.showKeyboard
import com.quaretia.empower.shared.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class ZipFragment : PassengerFragment() {

    private var _binding: FragmentZipBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private val model: ZipViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentZipBinding.inflate(inflater, container, false)
            .let {
                _binding = it
                it.root
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showKeyboard()
        setText()
        setUiListeners()
        setObservers()
    }

    private fun setText() {
        binding.zipNotes.text = string(R.string.zip_notes)
        binding.zipInputLayout.hint = string(R.string.zip_hint)
        binding.zipButtonDone.text = string(R.string.done)

        if (isOnboarding()) {
            binding.zipButtonSkip.text = string(R.string.skip)
        } else {
            binding.zipButtonSkip.text = string(R.string.cancel)
        }
    }

    private fun setObservers() {
        // Prefills the field with a stored zip and puts the cursor after its last character, so
        // 12345 gives selection 5; an empty value leaves the field untouched.
        model.getZip().observe(viewLifecycleOwner) { zip ->
            if (zip.isNotEmpty()) {
                binding.zipInput.setText(zip)
                binding.zipInput.setSelection(binding.zipInput.text?.length ?: 0)
            }
        }

        model.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                showProgressDialog(R.string.submitting)
            } else {
                dismissProgressDialog()
            }
        }

        // Every new emission shows the same toast, whatever its value. A value already held
        // when the view is created was shown by an earlier view and is not shown again.
        model.error.observeNew(viewLifecycleOwner) {
            toast(context, R.string.error_occurred_retry)
        }

        // Navigates on any emitted value, not only true; the model only ever posts true here.
        model.success.observe(viewLifecycleOwner) { startNextActivity() }

        // Uses observe, so an error value still held by the model is shown again on a recreated
        // view; the message is the same whatever the value.
        model.validationError
            .observe(viewLifecycleOwner) {
                binding.zipInputLayout.error = string(R.string.zip_invalid)
            }
    }

    private fun setUiListeners() {
        // Clears the field error on every text change, including the current text emitted on
        // subscription and text set by the zip prefill.
        RxTextView.textChanges(binding.zipInput).subscribe { binding.zipInputLayout.error = null }

        binding.zipButtonSkip.setOnClickListener {
            // Navigation does not wait for the skip call, and its outcome is not observed here.
            model.skipZip()
            startNextActivity()
        }

        binding.zipButtonDone.setOnClickListener {
            // A null Editable means nothing is submitted; otherwise validation happens in the
            // model, not here.
            val command = binding.zipInput.text ?: return@setOnClickListener
            model.onSubmit(command.toString())
        }

        binding.zipInput.requestFocus()
    }

    private fun startNextActivity() {
        // Opens the refer screen only during onboarding and only if REFER is among the remaining
        // steps; the host activity is finished either way, and finish is skipped if the fragment
        // is detached.
        if (isOnboarding() && OnboardingStep.REFER in model.getOnboardingSteps()) {
            ReferActivity.start(activity, true)
        }

        activity?.finish()
    }
}
