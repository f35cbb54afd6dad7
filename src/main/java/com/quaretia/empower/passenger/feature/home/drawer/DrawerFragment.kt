/*
 * Runs the home screen's side drawer. It sets menu labels, gives each entry a click handler that
 * opens its screen, and shows or hides entries from LiveData in DrawerViewModel. onViewCreated
 * does labels and click handlers first, then observes model state, then refreshes the model once.
 * It refreshes again each time DrawerCoordinator's drawerOpen stream emits. The Payment entry
 * picks its screen from a local flag and, if needed, an async check for stored payment info.
 */
package com.quaretia.empower.passenger.feature.home.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import com.quaretia.empower.passenger.allowPaymentInRide
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRider
import com.quaretia.empower.passenger.core.model.isOnTripOrBooked
import com.quaretia.empower.passenger.databinding.FragmentDrawerBinding
import com.quaretia.empower.passenger.feature.dev.DevSettingsActivity
import com.quaretia.empower.passenger.feature.emailtool.EmailToolActivity
import com.quaretia.empower.passenger.feature.favoritedrivers.FavoriteDriversActivity
import com.quaretia.empower.passenger.feature.favoriteplaces.FavoritesActivity
import com.quaretia.empower.passenger.feature.help.HelpActivity
import com.quaretia.empower.passenger.feature.history.RideHistoryActivity
import com.quaretia.empower.passenger.feature.legal.LegalActivity
import com.quaretia.empower.passenger.feature.onboarding.payment.PaymentActivity
import com.quaretia.empower.passenger.feature.onboarding.payment.ViewPaymentActivity
import com.quaretia.empower.passenger.feature.onboarding.paymentv2.PaymentV2Activity
import com.quaretia.empower.passenger.feature.onboarding.promocode.PromoCodeActivity
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferActivity
import com.quaretia.empower.passenger.feature.profile.ProfileActivity
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.string
import com.quaretia.empower.passenger.useNewPaymentUi
import com.quaretia.empower.shared.toast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class DrawerFragment : PassengerBindingFragment<FragmentDrawerBinding>() {

    /**
     * The view model comes from Koin's viewModel delegate and the coordinator from inject, so both
     * are resolved lazily on first access.
     */
    private val model: DrawerViewModel by viewModel()
    private val coordinator: DrawerCoordinator by inject()

    override fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDrawerBinding {
        return FragmentDrawerBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setText()
        setEnabledFeatures()
        setMenuCallbacks()

        model.initialStateLoaded.observe(viewLifecycleOwner) {
            // Starting a delayed transition on the root animates the visibility swap below. A
            // false value still starts the transition but leaves the loader showing.
            TransitionManager.beginDelayedTransition(binding.drawerRoot)
            if (it) {
                binding.drawerLoader.visibility = View.GONE
                binding.drawerContent.visibility = View.VISIBLE
            }
        }
        model.passengerState.observe(viewLifecycleOwner) { passengerState ->
            val context = activity
            // The entry is hidden only when all three hold: the passenger is on a trip or booked,
            // the fragment has an activity, and that activity disallows payment in ride. If the
            // activity is null, the entry stays visible.
            if (passengerState.isOnTripOrBooked && context != null && !context.allowPaymentInRide()) {
                binding.drawerPayment.visibility = View.GONE
            } else {
                binding.drawerPayment.visibility = View.VISIBLE
            }
        }
        model.userName.observe(viewLifecycleOwner) {
            // A null name becomes an empty string, so the greeting still renders without a name.
            binding.drawerTextWelcome.text = string(R.string.hello_name, it.orEmpty())
        }
        model.appVersion.observe(viewLifecycleOwner) {
            binding.drawerTextAppVersion.text = it
        }
        model.showEmailToolMenu.observe(viewLifecycleOwner) { show ->
            binding.drawerPoliticalEmailToolSection.visibility = if (show) View.VISIBLE else View.GONE
        }
        model.showPromoCodeMenu.observe(viewLifecycleOwner) { show ->
            binding.drawerPromoCode.visibility = if (show) View.VISIBLE else View.GONE
        }
        model.showReferPassengerMenu.observe(viewLifecycleOwner) { show ->
            binding.drawerRefer.visibility = if (show) View.VISIBLE else View.GONE
        }
        model.showReferDriverMenu.observe(viewLifecycleOwner) { show ->
            binding.drawerReferDriver.visibility = if (show) View.VISIBLE else View.GONE
        }

        // Each drawerOpen emission reloads feature flags and credits, so the drawer shows fresh
        // data whenever it opens.
        coordinator.drawerOpen.subscribe({
            refreshModel()
        }).safeSubscribe()
        // This first call fills the drawer before any open event arrives.
        refreshModel()
    }

    private fun setText() {
        binding.apply {
            drawerTextViewProfile.text = string(R.string.view_profile)
            drawerPayment.text = string(R.string.payment)

            drawerRideHistory.text = string(R.string.ride_history)

            drawerRefer.text = string(R.string.refer_a_friend)
            drawerReferDriver.text = string(R.string.refer_a_driver)

            drawerPromoCode.text = string(R.string.promo_code_menu_title)

            drawerSavedPlaces.text = string(R.string.saved_places)
            drawerFavoriteDrivers.text = string(R.string.favorite_drivers)
            drawerPoliticalEmailTool.text = string(R.string.political_email_tool_menu)

            drawerLegal.text = string(R.string.legal)
            drawerHelp.text = string(R.string.help)

            drawerDevSettings.text = string(R.string.dev_settings)
        }
    }

    private fun setEnabledFeatures() {
    }

    private fun setMenuCallbacks() {
        binding.apply {
            drawerTextViewProfile.setOnClickListener {
                ProfileActivity.start(activity)
            }
            drawerPayment.setOnClickListener {
                handlePayment()
            }

            drawerRideHistory.setOnClickListener {
                RideHistoryActivity.start(activity)
            }

            drawerRefer.setOnClickListener {
                // The type string tells ReferActivity which referral flow to show: passenger here,
                // driver for the next entry.
                handleRefer("REFER_PASSENGER")
            }
            drawerReferDriver.setOnClickListener {
                handleRefer("REFER_DRIVER")
            }

            drawerPromoCode.setOnClickListener {
                PromoCodeActivity.start(activity)
            }

            drawerSavedPlaces.setOnClickListener {
                FavoritesActivity.start(activity)
            }
            drawerFavoriteDrivers.setOnClickListener {
                FavoriteDriversActivity.start(activity)
            }
            drawerPoliticalEmailTool.setOnClickListener {
                // The event context marks the email tool as opened from the menu.
                EmailToolActivity.start(activity, PoliticalEmailToolRider.EventContext.menu)
            }

            drawerLegal.setOnClickListener {
                LegalActivity.start(activity)
            }
            drawerHelp.setOnClickListener {
                HelpActivity.start(activity)
            }

            drawerDevSettings.setOnClickListener {
                DevSettingsActivity.start(activity)
            }
        }
    }

    private fun handleRefer(type: String) {
        ReferActivity.start(activity, type)
    }

    private fun handlePayment() {
        // When the new payment UI is on, return leaves handlePayment entirely, not just the let
        // block, so the payment-info check is skipped. With no activity attached, control falls
        // through to the older flow.
        activity?.let { context ->
            if (context.useNewPaymentUi()) {
                PaymentV2Activity.start(context)
                return
            }
        }
        // If payment info is stored, the view screen opens; if not, the entry screen opens. An
        // error shows a retry toast and logs the throwable.
        model.hasEnteredPaymentInfo().subscribe({
            if (it) {
                ViewPaymentActivity.start(activity)
            } else {
                PaymentActivity.start(activity)
            }
        }, {
            toast(context, R.string.error_occurred_retry)
            it.log()
        }).safeSubscribe()
    }

    private fun refreshModel() {
        model.loadFeatureFlags()

        // Observers tied to this view lifecycle are removed before observing again. If
        // loadCurrentCredits returns the same LiveData on each refresh, this stops handlers from
        // piling up, one per drawer open.
        val credits = model.loadCurrentCredits()
        credits.removeObservers(viewLifecycleOwner)
        credits.observe(viewLifecycleOwner) {
            // An empty credits value leaves the previous text in place rather than showing a blank
            // amount.
            if (it.isNotEmpty()) {
                binding.drawerTextCredits.text = string(R.string.ride_credits_value, it)
            }
        }
    }

}
