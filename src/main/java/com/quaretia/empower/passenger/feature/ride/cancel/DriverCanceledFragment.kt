/*
 * Shows the driver-canceled message for a passenger not yet in the ride, plus a second line from
 * the driver_arrived_canceled_fee resource and a Done button that finishes the host activity. Its
 * binding follows the same lifecycle as the dropoff variant: created in onCreateView and cleared
 * in onDestroyView.
 */
package com.quaretia.empower.passenger.feature.ride.cancel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentDriverCanceledBinding
import com.quaretia.empower.passenger.string

class DriverCanceledFragment : PassengerFragment() {

    private var _binding: FragmentDriverCanceledBinding? = null
    /**
     * Non-null only while the view exists; any access after onDestroyView throws.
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
        _binding = FragmentDriverCanceledBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set text
        binding.driverCanceledRide.text = string(R.string.your_driver_canceled_ride)
        binding.driverCanceledFee.text = string(R.string.driver_arrived_canceled_fee)
        binding.driverCanceledButtonDone.text = string(R.string.done)

        // Done button
        binding.driverCanceledButtonDone.setOnClickListener {
            // Closes the host activity, which returns the passenger to whichever activity started
            // it.
            activity?.finish()
        }
    }

}
