/*
 * Offers three choices during a trip: edit the ride, cancel the ride, or dismiss. It reports the
 * choice as the host activity's result and then finishes the host. Labels are set first, then each
 * button gets a handler through setThrottledOnClickListener. Edit and Cancel ride return RESULT_OK
 * with EditRideActivity.RESULT holding RESULT_EDIT or RESULT_CANCEL_RIDE. Cancel returns
 * RESULT_CANCELED with no Intent.
 */
package com.quaretia.empower.passenger.feature.ride.ontrip

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentEditRideBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.util.setThrottledOnClickListener

class EditRideFragment : PassengerFragment() {
    private var _binding: FragmentEditRideBinding? = null
    /**
     * Throws if read outside the window from onCreateView to onDestroyView, since _binding is null
     * there.
     */
    private val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditRideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setText()

        binding.editRideButtonCancel.setThrottledOnClickListener {
            // This only dismisses the screen; cancelling the ride itself is the separate
            // RESULT_CANCEL_RIDE handler below.
            activity?.setResult(RESULT_CANCELED)
            activity?.finish()
        }
        binding.editRideButtonEdit.setThrottledOnClickListener {
            val intent = Intent().apply {
                putExtra(EditRideActivity.RESULT, EditRideActivity.RESULT_EDIT)
            }
            activity?.setResult(RESULT_OK, intent)
            activity?.finish()
        }
        binding.editRideButtonCancelRide.setThrottledOnClickListener {
            val intent = Intent().apply {
                putExtra(EditRideActivity.RESULT, EditRideActivity.RESULT_CANCEL_RIDE)
            }
            activity?.setResult(RESULT_OK, intent)
            activity?.finish()
        }
    }

    private fun setText() {
        // "Cancel ride" and "Cancel" are separate buttons with different results, so each label
        // must stay on its matching view.
        binding.editRideButtonCancelRide.text = string(R.string.cancel_ride)
        binding.editRideButtonCancel.text = string(R.string.cancel)
        binding.editRideButtonEdit.text = string(R.string.edit_ride)
    }
}
