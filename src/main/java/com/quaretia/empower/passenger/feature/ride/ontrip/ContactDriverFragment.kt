/*
 * Shows the driver's photo and name from the shared OnTripViewModel and turns each of three
 * buttons into an activity result before finishing the host. onViewCreated sets the labels, starts
 * observing the ride, then wires the buttons. Call and Text return RESULT_OK with
 * ContactDriverActivity.RESULT set to RESULT_CALL or RESULT_TEXT. Cancel returns RESULT_CANCELED
 * with no Intent.
 */
package com.quaretia.empower.passenger.feature.ride.ontrip

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentContactDriverBinding
import com.quaretia.empower.passenger.string
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class ContactDriverFragment : PassengerFragment() {
    private var _binding: FragmentContactDriverBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it after the view is destroyed
     * throws, because _binding is null then.
     */
    private val binding get() = _binding!!
    /**
     * Koin resolves this against the host activity, so the fragment uses the same view model
     * instance the activity holds.
     */
    private val model: OnTripViewModel by activityViewModel()

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here lets the old view hierarchy be released while the fragment
        // object itself may live on.
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentContactDriverBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setText()
        observeModel()

        binding.contactDriverButtonCancel.setOnClickListener {
            // Because of the safe calls, each handler does nothing if the fragment is no longer
            // attached to an activity.
            activity?.setResult(RESULT_CANCELED)
            activity?.finish()
        }
        binding.contactDriverButtonCall.setOnClickListener {
            val intent = Intent().apply {
                putExtra(ContactDriverActivity.RESULT, ContactDriverActivity.RESULT_CALL)
            }
            activity?.setResult(RESULT_OK, intent)
            activity?.finish()
        }
        binding.contactDriverButtonText.setOnClickListener {
            val intent = Intent().apply {
                putExtra(ContactDriverActivity.RESULT, ContactDriverActivity.RESULT_TEXT)
            }
            activity?.setResult(RESULT_OK, intent)
            activity?.finish()
        }
    }

    private fun observeModel() {
        // Tied to viewLifecycleOwner so that updates stop when the view is destroyed, before
        // _binding is cleared, and a recreated view registers one fresh observer.
        model.ride.observe(viewLifecycleOwner) { ride ->
            ride?.apply {
                Glide.with(requireContext())
                    .load(driverInfo?.imgUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .circleCrop()
                    .into(binding.driverImage)
                binding.contactDriverName.text = driverInfo?.name
            }
        }
    }

    private fun setText() {
        binding.contactDriverButtonCall.text = string(R.string.call)
        binding.contactDriverButtonText.text = string(R.string.text_message)
        binding.contactDriverButtonCancel.text = string(R.string.cancel)
        binding.contactText.text = string(R.string.contact)
        binding.contactDriverInTransitText.text = string(R.string.driver_in_transit)
    }
}
