/*
 * Shows the free-credit options as a grid along with the user's current ride credit total, and
 * opens the matching onboarding screen when an option is tapped. The grid adapter is built only
 * after the view model's loading LiveData reports false. Taps then flow from the adapter's
 * itemSelected LiveData into a when over the item type. Each resume re-applies the grid decoration
 * and subscribes to the current credits again.
 */
package com.quaretia.empower.passenger.feature.onboarding.credit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.databinding.FragmentFreeCreditBinding
import com.quaretia.empower.passenger.feature.onboarding.email.EmailActivity
import com.quaretia.empower.passenger.feature.onboarding.emailv2.EmailV2Activity
import com.quaretia.empower.passenger.feature.onboarding.payment.PaymentActivity
import com.quaretia.empower.passenger.feature.onboarding.paymentv2.PaymentV2Activity
import com.quaretia.empower.passenger.feature.onboarding.promocode.PromoCodeActivity
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferActivity
import com.quaretia.empower.passenger.string
import com.quaretia.empower.passenger.useNewPaymentUi
import com.quaretia.empower.shared.removeAllItemDecorations
import com.quaretia.empower.shared.ui.GridSpacingItemDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel

class FreeCreditFragment : PassengerBindingFragment<FragmentFreeCreditBinding>() {

    private val model: FreeCreditViewModel by viewModel()

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentFreeCreditBinding {
        return FragmentFreeCreditBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only an explicit false triggers setup, so null and true are ignored; each false emission
        // builds a fresh adapter.
        model.loading.observe(viewLifecycleOwner) { loading ->
            if (loading == false) setupCreditSteps()
        }
    }

    override fun onResume() {
        super.onResume()

        val itemDecoration = GridSpacingItemDecoration(3, 30, true)
        // Decorations are cleared before one is added, so repeated onResume calls don't stack
        // spacing decorations.
        binding.creditsList.removeAllItemDecorations()
        binding.creditsList.addItemDecoration(itemDecoration)

        // A new LiveData is observed on every resume; an empty result leaves the total text as it
        // was.
        model.loadCurrentCredits().observe(viewLifecycleOwner) { credits ->
            if (credits.isNotEmpty()) {
                binding.creditsTotal.text = string(R.string.ride_credits_value, credits)
            }
        }
    }

    private fun setupCreditSteps() {
        val adapter = FreeCreditAdapter(model.loadFreeCredits())
        adapter.itemSelected.observe(viewLifecycleOwner) { item ->
            when (item.type) {
                FreeCreditItem.Type.AddPayment -> {
                    // The v2 payment screen opens only when useNewPaymentUi returns true; a null
                    // activity takes the older branch.
                    if (activity?.useNewPaymentUi() == true) {
                        PaymentV2Activity.start(activity)
                    } else {
                        PaymentActivity.start(activity)
                    }
                }
                FreeCreditItem.Type.VerifyEmail -> startEmailActivity()
                FreeCreditItem.Type.ReferFriend -> ReferActivity.start(activity)
                FreeCreditItem.Type.PromoCode -> PromoCodeActivity.start(activity)
                // The refer screen is reused here, with "REFER_DRIVER" passed as the second
                // argument, which the ReferFriend branch omits.
                FreeCreditItem.Type.ReferDriver -> ReferActivity.start(
                    activity,
                    "REFER_DRIVER"
                )
            }
        }
        binding.creditsList.adapter = adapter
    }

    private fun startEmailActivity() {
        if (model.canVerifyEmail()) {
            EmailV2Activity.start(activity)
        } else {
            EmailActivity.start(activity)
        }
    }
}
