/*
 * Lets the passenger confirm a ride cancellation and pick a reason, then passes that reason to
 * CancelViewModel and reacts to its LiveData. Screen texts come from string resources, and all
 * observers are tied to the view lifecycle. Success shows a toast and finishes the host activity,
 * loading drives a progress dialog, and error shows a retry toast. The submit click is throttled
 * and turns the radio selection into a CancelReason.
 */
package com.quaretia.empower.passenger.feature.ride.cancel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.core.repository.CancelReason
import com.quaretia.empower.passenger.databinding.FragmentCancelBinding
import com.quaretia.empower.passenger.feature.help.HelpActivity
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.observeNew
import com.quaretia.empower.shared.toast
import com.quaretia.empower.shared.util.setThrottledOnClickListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class CancelFragment : PassengerFragment() {

    private var _binding: FragmentCancelBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because the backing field is null.
     */
    private val binding get() = _binding!!
    private val model: CancelViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old view hierarchy be released while the fragment itself
        // may stay alive.
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCancelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setText()

        // Observers
        model.success.observe(viewLifecycleOwner) {
            toast(context, string(R.string.ride_cancelled))
            activity?.finish()
        }
        model.loading.observe(viewLifecycleOwner) {
            showProgressDialog(it, R.string.cancelling)
        }
        model.error.observeNew(viewLifecycleOwner) {
            toast(context, string(R.string.error_occurred_retry))
        }

        // Buttons
        binding.cancelBack.setOnClickListener {
            activity?.finish()
        }
        binding.cancelHelp.setOnClickListener {
            // Open help screen
            HelpActivity.start(activity)
        }
        binding.cancelSubmit.setThrottledOnClickListener {
            // Only the unsafe-driver option maps to UNSAFE_DRIVER. The other option, and no
            // selection at all, both send OTHER.
            val reason = if (binding.cancelSelectionUnsafe.isChecked) {
                CancelReason.UNSAFE_DRIVER
            } else {
                CancelReason.OTHER
            }
            model.onCancel(reason)
        }

        // Runs after the listeners are attached, so the reason group starts with nothing checked
        // each time the view is created.
        binding.cancelSelection.clearCheck()
    }

    private fun setText() {
        binding.cancelBack.text = string(R.string.back)
        binding.cancelTitle.text = string(R.string.cancel_confirm)
        binding.cancelText.text = string(R.string.cancel_may_be_charged_the_full_fare)
        binding.cancelSelectionUnsafe.text = string(R.string.yes_driver_unsafe)
        binding.cancelSelectionOther.text = string(R.string.yes_other_reason)
        binding.cancelSubmit.text = string(R.string.submit)
    }
}
