/*
 * Shows the driver's photo for the current ride and keeps the status text hidden, driven by two
 * LiveData streams from DriverStatusViewModel. The view binding exists only between onCreateView
 * and onDestroyView, and both observers are tied to viewLifecycleOwner so they stop before the
 * binding is cleared.
 */
package com.quaretia.empower.passenger.feature.ride.driverstatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.databinding.FragmentDriverStatusBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class DriverStatusFragment: PassengerFragment() {

    private val model by viewModel<DriverStatusViewModel>()
    private var _binding: FragmentDriverStatusBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view hierarchy be released while the fragment
        // instance may still live.
        _binding = null
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDriverStatusBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.driverStatusText.isInvisible = true

        model.ride.observe(viewLifecycleOwner, Observer {
            // A null ride is ignored, so the last loaded driver image stays on screen.
            if (it == null) return@Observer

            Glide.with(requireContext())
                    .load(it.driverInfo?.imgUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .circleCrop()
                    .into(binding.driverStatusImage)
        })

        model.state.observe(viewLifecycleOwner, Observer {
            // Only DRIVER_FOUND acts here; every other state leaves the text unchanged.
            if (it == PassengerState.DRIVER_FOUND) hideText()
        })
    }

    private fun hideText() {
        binding.driverStatusText.text = ""
        binding.driverStatusText.isInvisible = true
    }

}
