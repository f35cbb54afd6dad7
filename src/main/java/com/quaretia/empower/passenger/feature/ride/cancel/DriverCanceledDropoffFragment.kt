/*
 * Shows the driver-canceled message for a passenger still inside the vehicle, asking them to exit
 * safely. A Done button finishes the host activity. The binding exists only between onCreateView
 * and onDestroyView, and all texts are set from string resources in onViewCreated.
 */
package com.quaretia.empower.passenger.feature.ride.cancel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentDriverCanceledDropoffBinding
import com.quaretia.empower.passenger.string

class DriverCanceledDropoffFragment : PassengerFragment() {

    private var _binding: FragmentDriverCanceledDropoffBinding? = null
    /**
     * Throws if read after onDestroyView, once the backing field has been cleared.
     */
    private val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDriverCanceledDropoffBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set text
        binding.driverCanceledRideTitle.text = string(R.string.your_driver_canceled_ride)
        binding.driverCanceledRideText.text = string(R.string.please_safely_exit_the_vehicle)
        binding.driverCanceledButtonDone.text = string(R.string.done)

        // Done button
        binding.driverCanceledButtonDone.setOnClickListener {
            // Finishing the activity, rather than removing the fragment, closes the whole
            // driver-canceled screen.
            activity?.finish()
        }
    }
}
