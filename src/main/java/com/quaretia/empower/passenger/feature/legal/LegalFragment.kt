/*
 * Shows two tappable legal links, one for the acceptable use policy and one for privacy, and each
 * opens its web page through launchUrl. The base fragment inflates the binding through
 * getLayoutBinding. Labels and listeners are set in onViewCreated, once that binding exists.
 */
package com.quaretia.empower.passenger.feature.legal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.databinding.FragmentLegalBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.launchUrl

class LegalFragment : PassengerBindingFragment<FragmentLegalBinding>() {
    /**
     * Passing false for attachToRoot leaves attaching the view to the fragment framework.
     */
    override fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLegalBinding = FragmentLegalBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.legalPolicy.text = string(R.string.acceptable_use_policy)
        binding.legalPrivacy.text = string(R.string.privacy_policy)

        // requireContext is read inside the listener, at tap time, while the view exists.
        binding.legalPolicy.setOnClickListener { launchUrl(requireContext(), "https://rideshare.example/acceptableusepolicy/") }
        binding.legalPrivacy.setOnClickListener { launchUrl(requireContext(), "https://rideshare.example/privacy-policy/") }
    }
}
