/*
 * Turns HomeViewModel LiveData and flows into the home UI. The passenger state picks which child
 * fragments fill the bottom panel, itinerary widget and driver status slots, and it sets the
 * visibility of the credits, take action, drawer and back buttons. Two Compose overlays in the
 * layout, one for system unavailability and one for pending ride changes, draw only when their
 * state calls for them. Other observers launch onboarding screens, show cancellation and force
 * update dialogs through the shared dialog field, and start the in-app review flow. On Android 13
 * and later, view creation asks for notification permission and then location permission; each
 * view also plays a one-time circular reveal.
 */
package com.quaretia.empower.passenger.feature.home

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.tasks.Task
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRider
import com.quaretia.empower.passenger.core.model.isOnTripOrBooked
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.core.util.SoundPoolPlayer
import com.quaretia.empower.passenger.databinding.FragmentHomeBinding
import com.quaretia.empower.passenger.feature.emailtool.EmailToolActivity
import com.quaretia.empower.passenger.feature.help.HelpActivity
import com.quaretia.empower.passenger.feature.home.drawer.DrawerCoordinator
import com.quaretia.empower.passenger.feature.home.systemavailability.SystemUnavailableOverlay
import com.quaretia.empower.passenger.feature.map.MapCoordinator
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.feature.onboarding.credit.FreeCreditActivity
import com.quaretia.empower.passenger.feature.onboarding.email.EmailActivity
import com.quaretia.empower.passenger.feature.onboarding.emailv2.EmailV2Activity
import com.quaretia.empower.passenger.feature.onboarding.payment.PaymentActivity
import com.quaretia.empower.passenger.feature.onboarding.paymentv2.PaymentV2Activity
import com.quaretia.empower.passenger.feature.onboarding.promocode.PromoCodeActivity
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferActivity
import com.quaretia.empower.passenger.feature.onboarding.zip.ZipActivity
import com.quaretia.empower.passenger.feature.ride.cancel.DriverCanceledActivity
import com.quaretia.empower.passenger.feature.ride.driverstatus.DriverStatusFragment
import com.quaretia.empower.passenger.feature.ride.end.RideEndFragment
import com.quaretia.empower.passenger.feature.ride.estimate.FareEstimateFragment
import com.quaretia.empower.passenger.feature.ride.estimate.VerifyHoldActivity
import com.quaretia.empower.passenger.feature.ride.idle.IdleFragment
import com.quaretia.empower.passenger.feature.ride.itinerary.ItineraryWidgetFragment
import com.quaretia.empower.passenger.feature.ride.looking.LookingFragment
import com.quaretia.empower.passenger.feature.ride.ontrip.OnTripFragment
import com.quaretia.empower.passenger.okAlert
import com.quaretia.empower.passenger.setTransparentStatusBar
import com.quaretia.empower.passenger.string
import com.quaretia.empower.passenger.useNewPaymentUi
import com.quaretia.empower.shared.openPlayStore
import com.quaretia.empower.shared.setMovementMethod
import com.quaretia.empower.shared.share
import com.quaretia.empower.shared.tel
import com.quaretia.empower.shared.util.EmpowerActivityResultLauncher
import com.quaretia.empower.shared.util.registerEmpowerActivityResultLauncher
import kotlin.math.max
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Each slot is addressed by one fixed tag, which removeFragmentByTag and the IdleFragment lookup
 * in handleIdleState use to find the current occupant.
 */
private const val TAG_FRAGMENT_BOTTOM = "fragment_bottom"
private const val TAG_FRAGMENT_DRIVER_STATUS = "fragment_driver_status"
private const val TAG_FRAGMENT_ITINERARY_WIDGET = "fragment_itinerary_widget"

class HomeFragment : PassengerBindingFragment<FragmentHomeBinding>() {

    private val model by viewModel<HomeViewModel>()
    private val drawerCoordinator by inject<DrawerCoordinator>()
    private val mapCoordinator by inject<MapCoordinator>()
    private val remoteConfig by inject<FirebaseRemoteConfig>()
    private val soundPlayer by inject<SoundPoolPlayer>()
    /**
     * True until this fragment instance handles its first idle state; that first idle skips the
     * app rating check, and the flag is not reset when the view is destroyed.
     */
    private var initialIdle = true
    /**
     * Created in init, so it exists before any lifecycle callback runs; the same launcher serves
     * both the notification and the location request, and each launch passes its own result
     * callback.
     */
    private val requestPermission: EmpowerActivityResultLauncher<String, Boolean>
    /**
     * Holds the latest dialog from the inbox or force update observers; each new dialog overwrites
     * the reference, and onDestroyView and isDialogShowing act on that reference.
     */
    private var dialog: AlertDialog? = null
    /**
     * Set on the first state emission, so the hold verification check runs once per fragment
     * instance rather than on every state change.
     */
    private var initialStateLoaded = false
    /**
     * Reset in onDestroyView so that a recreated view plays the reveal again.
     */
    private var revealAnimationCompleted = false

    init {
        requestPermission = registerEmpowerActivityResultLauncher(ActivityResultContracts.RequestPermission())
    }

    override fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentHomeBinding {
        val layout = FragmentHomeBinding.inflate(inflater, container, false)
        // The overlay draws only for Unavailable; any other value, including null before the first
        // emission, leaves the composition empty.
        layout.systemUnavailableOverlayContainer.apply {
            // Disposal follows the view tree lifecycle, so the composition is torn down with the
            // fragment's view rather than with the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val state = model.systemAvailabilityState.observeAsState()
                state.value.let {
                    if (it is SystemAvailability.Unavailable) {
                        PassengerTheme {
                            SystemUnavailableOverlay(
                                state = it,
                                onEmail = {
                                    model.logSystemUnavailabilityReaction("Tapped Email")
                                    EmailToolActivity.start(activity, PoliticalEmailToolRider.EventContext.system_shutdown)
                                },
                                onCall = {
                                    model.logSystemUnavailabilityReaction("Tapped Call")
                                    this@HomeFragment.tel(it)
                                },
                                onShare = {
                                    model.logSystemUnavailabilityReaction("Tapped Share")
                                    this@HomeFragment.share(it)
                                }
                            )
                        }
                    }
                }
            }
        }
        // Draws only while rideChangeUiState carries a rideChange; every callback just forwards to
        // the view model.
        layout.rideChangeStatusOverlayContainer.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val state by model.rideChangeUiState.collectAsState()
                state.rideChange?.let {
                    RideChangeStatusOverlay(
                        rideChange = it,
                        firstEditableStopIndex = state.firstEditableStopIndex,
                        loading = state.loading,
                        player = soundPlayer,
                        onConfirm = {
                            model.onConfirmRideChange()
                        },
                        onDismiss = {
                            model.onCancelPendingRideChange()
                        },
                        onTimeout = {
                            model.onTimeout()
                        },
                        onStatusChange = {
                            model.recordRideChangeAsCompleted()
                        }
                    )
                }
            }
        }
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On Android 13 and later, this launches the notification prompt and then, from its result
        // callback, the location prompt; on older versions this method makes neither request.
        requestNotificationPermissions()

        setTransparentStatusBar()

        binding.homeHelpButton.setOnClickListener { HelpActivity.start(activity) }

        // The fragment's root view is cast to DrawerLayout, so the layout root must be one;
        // isDrawerOpen and the drawer listener depend on the same cast.
        binding.homeDrawerButton.setOnClickListener { (view as DrawerLayout).openDrawer(GravityCompat.START) }

        binding.homeBackButton.setOnClickListener { model.backToIdle() }

        binding.homeLocationButton.setOnClickListener { mapCoordinator.onClickMyLocation() }

        binding.homeButtonCredits.setOnClickListener { FreeCreditActivity.start(activity) }

        binding.homeButtonTakeAction.setOnClickListener { EmailToolActivity.start(activity, PoliticalEmailToolRider.EventContext.button) }

        // Each emission first swaps the child fragments, then re-applies button visibility, and
        // last lets handleSystemAvailabilityState hide the buttons if the system is unavailable,
        // so that call has to stay at the end.
        model.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                PassengerState.IDLE, PassengerState.UNKNOWN -> handleIdleState()
                PassengerState.ESTIMATE -> handleFareEstimateState()
                PassengerState.LOOKING -> handleLookingState()
                // Matching one of these constants means state is non-null, so the !! cannot throw.
                PassengerState.DRIVER_FOUND, PassengerState.DRIVER_ARRIVING, PassengerState.DRIVER_ARRIVED, PassengerState.PICKED_UP -> handleTripState(state!!)
                PassengerState.RIDE_END -> handleRideEndState()
                else -> {}
            }
            setTakeActionButtonForState(state)
            setCreditsButtonForState(state)
            setDrawerButtonForState(state)
            // The check fires on the very first emission, whichever state it carries.
            if (!initialStateLoaded) {
                onInitialStateLoad()
            }
            handleSystemAvailabilityState(model.systemAvailabilityState.value, state)
        }

        // Availability can change without a passenger state change, so it is applied here too,
        // using the current state. For example, Unavailable hides credits, take action and
        // location, and a later other value restores them based on model.state.value.
        model.systemAvailabilityState.observe(viewLifecycleOwner) {
            handleSystemAvailabilityState(it, passengerState = model.state.value)
        }

        model.onboardingStep.observe(viewLifecycleOwner) {
            when (it) {
                // The new payment screen is used only when useNewPaymentUi returns true; a null
                // activity falls through to the PaymentActivity branch.
                OnboardingStep.PAYMENT -> if (activity?.useNewPaymentUi() == true) {
                    PaymentV2Activity.start(activity, true)
                } else {
                    PaymentActivity.start(activity, true)
                }

                OnboardingStep.EMAIL -> startEmailActivity()
                OnboardingStep.ZIP -> ZipActivity.start(activity, true)
                OnboardingStep.REFER -> ReferActivity.start(activity, true)
                OnboardingStep.PROMO -> PromoCodeActivity.start(activity, true)
                else -> {}
            }
        }

        // The checks run in order and stop at the first match, so a message matching several
        // predicates gets only the earliest dialog or screen; the cancel sound is decided
        // separately by isCancellation.
        model.inbox.observe(viewLifecycleOwner) { message ->
            if (message.isDriverPreArriveCancellation()) {
                okAlert(string(R.string.original_driver_cancelled))
            } else if (message.isDriverPostArriveCancellation()) {
                okAlert(string(R.string.driver_stripe_cancel_message))
            } else if (message.isDriverInRideCancellation()) {
                DriverCanceledActivity.start(activity, inRide = true)
            } else if (message.isPaymentCancellation()) {
                okAlert(remoteConfig.getString("passengerCancellationPaymentDenied"))
            } else if (message.isPassengerCancellation()) {
                // Only this branch and the next store their dialog in the dialog field; okAlert
                // results are not kept, so isDialogShowing and onDestroyView do not see them.
                dialog = MaterialAlertDialogBuilder(requireContext())
                    .setTitle(string(R.string.ride_cancelled))
                    .setMessage(string(R.string.please_safely_exit_the_vehicle))
                    .setPositiveButton(string(R.string.ok), null)
                    .show()
            } else if (message.isDriverStripeCancellation() || message.isStripeErrorCancellation()) {
                dialog = MaterialAlertDialogBuilder(requireContext())
                    .setTitle(string(R.string.driver_stripe_cancel_title))
                    .setMessage(string(R.string.driver_stripe_cancel_message))
                    .setPositiveButton(string(R.string.ok), null)
                    .show()
                dialog?.setMovementMethod()
            }

            if (message.isCancellation()) {
                soundPlayer.playCancel()
            }

        }

        model.forceUpdate.observe(viewLifecycleOwner) { force ->
            val packageName = requireContext().packageName
            // The dialog appears only when force is true and the running package name equals this
            // literal, so a build with a different application id never shows it.
            // setCancelable(false) blocks back-press and outside-tap dismissal, and the button
            // opens the store page for the same package name.
            if (force && packageName == "com.quaretia.empower.passenger") {
                dialog = MaterialAlertDialogBuilder(requireContext())
                    .setTitle(string(R.string.force_update_title))
                    .setMessage(string(R.string.force_update_message))
                    .setPositiveButton(string(R.string.update)) { _, _ ->
                        openPlayStore(packageName)
                    }
                    .setCancelable(false)
                    .show()
            }
        }

        model.requestRating.observe(viewLifecycleOwner) { request ->
            if (request) {
                appRatingRequest()
            }
        }

        // Waiting for a layout pass means homeRoot has its measured width and height before the
        // reveal computes its center and radius.
        view.viewTreeObserver?.addOnGlobalLayoutListener {
            circularReveal()
        }

        (view as DrawerLayout).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            // Only the opened event is forwarded; slide, close and state changes are ignored.
            override fun onDrawerOpened(drawerView: View) {
                drawerCoordinator.onOpenDrawer()
            }

            override fun onDrawerClosed(drawerView: View) {}

            override fun onDrawerStateChanged(newState: Int) {}
        })
    }

    /**
     * Both observers call this, so whichever value changes last decides the final visibility; the
     * drawer and back buttons are left to setDrawerButtonForState.
     */
    private fun handleSystemAvailabilityState(systemAvailability: SystemAvailability?, passengerState: PassengerState?) {
        if (systemAvailability is SystemAvailability.Unavailable) {
            binding.homeButtonCredits.visibility = View.GONE
            binding.homeButtonTakeAction.visibility = View.GONE
            binding.homeLocationButton.visibility = View.GONE
        } else {
            setTakeActionButtonForState(passengerState)
            setCreditsButtonForState(passengerState)
            binding.homeLocationButton.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // The keyboard hide and the referral review check both wait 200 ms on the main looper,
        // while the draft itinerary is cleared at once on every resume.
        Handler(Looper.getMainLooper()).postDelayed({ hideKeyboard() }, 200)
        Handler(Looper.getMainLooper()).postDelayed({ model.checkShowAppReviewForReferral() }, 200)
        model.clearDraftItinerary()
    }

    override fun onDestroyView() {
        // Dismissing here stops the dialog from outliving the view it was shown over; nulling it
        // keeps isDialogShowing false until a new dialog is shown.
        dialog?.dismiss()
        dialog = null
        revealAnimationCompleted = false
        super.onDestroyView()
    }

    private fun onInitialStateLoad() {
        initialStateLoaded = true
        if (model.requireHoldVerification()) {
            VerifyHoldActivity.start(requireActivity())
        }
    }

    private fun isDrawerOpen(): Boolean {
        // Checks only the start-side drawer, which is the one the drawer button opens.
        return (view as DrawerLayout).isDrawerOpen(GravityCompat.START)
    }

    private fun isDialogShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    /**
     * Review info is requested first, and the flow is launched only when that request succeeds and
     * an activity is still attached. passengerAppRatingRequested is reported when the launched
     * flow completes, whatever its outcome; nothing is reported if the request fails.
     */
    private fun appRatingRequest() {
        val manager = ReviewManagerFactory.create(requireContext())
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(activity ?: return@addOnCompleteListener, reviewInfo)
                flow.addOnCompleteListener {
                    model.passengerAppRatingRequested()
                }
            }
        }
    }

    private fun setCreditsButtonForState(state: PassengerState?) {
        // Credits show only for IDLE or UNKNOWN; null or any other state hides them.
        val show = state == PassengerState.IDLE || state == PassengerState.UNKNOWN
        binding.homeButtonCredits.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun setDrawerButtonForState(state: PassengerState?) {
        // In ESTIMATE the back button takes the drawer button's place; INVISIBLE rather than GONE
        // keeps both buttons' space in the layout.
        val showBack = state == PassengerState.ESTIMATE
        binding.homeDrawerButton.visibility = if (showBack) View.INVISIBLE else View.VISIBLE
        binding.homeBackButton.visibility = if (showBack) View.VISIBLE else View.INVISIBLE
    }

    private fun setTakeActionButtonForState(state: PassengerState?) {
        // Hidden for a null state, for any state where isOnTripOrBooked is true, and whenever the
        // view model reports the tool unavailable.
        val show = state != null && !state.isOnTripOrBooked && model.isPoliticalEmailToolAvailable()
        binding.homeButtonTakeAction.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun handleTripState(state: PassengerState) {
        // PICKED_UP gets the same fragments but no sound. The arrived sound plays on every
        // emission of the other three states, so going from DRIVER_FOUND to DRIVER_ARRIVING plays
        // it twice.
        if (state == PassengerState.DRIVER_FOUND || state == PassengerState.DRIVER_ARRIVING || state == PassengerState.DRIVER_ARRIVED) {
            soundPlayer.playArrived()
        }
        addFragment(R.id.home_fragment_bottom, OnTripFragment(), TAG_FRAGMENT_BOTTOM)
        addFragment(R.id.home_fragment_itinerary_widget, ItineraryWidgetFragment(), TAG_FRAGMENT_ITINERARY_WIDGET)
        addFragment(R.id.home_fragment_driver_status, DriverStatusFragment(), TAG_FRAGMENT_DRIVER_STATUS)
    }

    private fun handleLookingState() {
        addFragment(R.id.home_fragment_bottom, LookingFragment(), TAG_FRAGMENT_BOTTOM)
        addFragment(R.id.home_fragment_itinerary_widget, ItineraryWidgetFragment(), TAG_FRAGMENT_ITINERARY_WIDGET)
        removeFragmentByTag(TAG_FRAGMENT_DRIVER_STATUS)
    }

    private fun handleRideEndState() {
        addFragment(R.id.home_fragment_bottom, RideEndFragment(), TAG_FRAGMENT_BOTTOM)
        removeFragmentByTag(TAG_FRAGMENT_ITINERARY_WIDGET)
        removeFragmentByTag(TAG_FRAGMENT_DRIVER_STATUS)
    }

    private fun handleIdleState() {
        // Unlike the other handlers, idle keeps an existing IdleFragment in the bottom slot, so
        // repeated IDLE or UNKNOWN emissions don't add a fresh one.
        if (parentFragmentManager.findFragmentByTag(TAG_FRAGMENT_BOTTOM) !is IdleFragment) {
            addFragment(R.id.home_fragment_bottom, IdleFragment(), TAG_FRAGMENT_BOTTOM)
        }
        removeFragmentByTag(TAG_FRAGMENT_ITINERARY_WIDGET)
        removeFragmentByTag(TAG_FRAGMENT_DRIVER_STATUS)

        // The first idle handled by this instance only sets up the fragments; later returns to
        // idle, such as after a ride ends, may lead to a rating check.
        if (initialIdle) {
            initialIdle = false
            return
        }

        // The rating check is skipped while the start drawer is open or a tracked dialog is
        // showing, so the prompt is not requested on top of them.
        if (!isDrawerOpen() && !isDialogShowing()) {
            model.checkAppRatingAllowed()
        }
    }

    private fun handleFareEstimateState() {
        addFragment(R.id.home_fragment_bottom, FareEstimateFragment(), TAG_FRAGMENT_BOTTOM)
        addFragment(R.id.home_fragment_itinerary_widget, ItineraryWidgetFragment(), TAG_FRAGMENT_ITINERARY_WIDGET)
        removeFragmentByTag(TAG_FRAGMENT_DRIVER_STATUS)
    }

    private fun circularReveal() {
        // Runs once per view, even though the layout listener keeps calling it.
        if (!revealAnimationCompleted) {
            revealAnimationCompleted = true
            // get the center for the clipping circle
            val cx: Int = (binding.homeRoot.width) / 2
            // For a 1080 by 2340 root, the center is (540, 1170) and the final radius is 2340, the
            // larger side. That covers the whole view, since the farthest corner is only about
            // 1289 from the center.
            val cy: Int = (binding.homeRoot.height) / 2
            // get the final radius for the clipping circle
            val finalRadius = max(binding.homeRoot.width, binding.homeRoot.height)
            // create the animator for this view (the start radius is zero)
            val anim = ViewAnimationUtils.createCircularReveal(binding.homeRoot, cx, cy, 0f, finalRadius.toFloat())
            // make the view visible and start the animation
            anim.duration = 700L
            binding.homeRoot.visibility = View.VISIBLE
            anim.start()
        }
    }

    private fun startEmailActivity() {
        // canVerifyEmail decides between the two email screens, and both are started in onboarding
        // mode.
        if (model.canVerifyEmail()) {
            EmailV2Activity.start(activity, isOnboarding = true)
        } else {
            EmailActivity.start(activity, true)
        }
    }

    private fun requestLocationPermissions() {
        // The grant result goes to the view model either way, including false when the user
        // declines.
        requestPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION) { granted: Boolean ->
            model.locationPermissionsGranted(granted)
        }
    }

    private fun requestNotificationPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The notification result is ignored; location is requested once this prompt finishes,
            // whatever the answer, so the two prompts appear one after the other.
            requestPermission.launch(Manifest.permission.POST_NOTIFICATIONS) {
                requestLocationPermissions()
            }
        }
    }
}
