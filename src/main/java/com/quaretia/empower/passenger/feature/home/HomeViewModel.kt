/*
 * Backs the passenger home screen by turning repository streams into LiveData and one StateFlow
 * that the UI observes. The init block subscribes to passenger state, inbox messages, the current
 * ride and a combined availability stream, all registered through safeSubscribe. Ride-change data
 * flows from the ride stream into rideChangeUiState; submitRideChangeDecision and
 * recordRideChangeAsCompleted then read and rewrite that same state. The force-update check runs
 * once, on the first passenger state that is not UNKNOWN. The onboarding check starts from
 * locationPermissionsGranted and only proceeds once that state is known.
 */
package com.quaretia.empower.passenger.feature.home

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quaretia.empower.passenger.BuildConfig
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.core.logging.AppLogger
import com.quaretia.empower.passenger.core.model.InboxMessage
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRider
import com.quaretia.empower.passenger.core.model.isOffTrip
import com.quaretia.empower.passenger.core.model.isOnTripOrBooked
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.feature.ride.itinerary.RideChangeError
import com.quaretia.empower.passenger.getLastCompletedRideChangeId
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.putLastCompletedRideChangeId
import com.quaretia.empower.shared.applySchedulers
import com.quaretia.empower.shared.error.MissingOperationError
import com.quaretia.empower.shared.isForceUpdateRequired
import com.quaretia.empower.shared.model.NextStop
import com.quaretia.empower.shared.model.Result
import com.quaretia.empower.shared.model.RideChangeStatus
import com.quaretia.empower.shared.subscribeForResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import retrofit2.HttpException
import java.util.Locale
import java.util.concurrent.TimeUnit

class HomeViewModel(
        private val passengerRepository: PassengerRepository,
        private val remoteConfig: FirebaseRemoteConfig,
        private val locationProvider: LocationProvider,
        private val preferences: SharedPreferences,
        private val appLogger: AppLogger
) : PassengerViewModel() {

    companion object {
        private const val TAG = "HomeViewModel"
    }

    /**
     * These public LiveData fields are written with postValue, so they can be set from non-main
     * threads; the UI is expected to only observe them.
     */
    val onboardingStep = MutableLiveData<OnboardingStep>()
    val state = MutableLiveData<PassengerState>()
    val inbox = MutableLiveData<InboxMessage>()
    val forceUpdate = MutableLiveData<Boolean>()
    val requestRating = MutableLiveData<Boolean>()
    /**
     * Holds firstEditableStopIndex, the pending rideChange, a loading flag and an error; every
     * write goes through update with copy, so fields not named in a given write are kept.
     */
    private val _rideChangeUiState = MutableStateFlow(RideChangeUiState())
    val rideChangeUiState: StateFlow<RideChangeUiState> = _rideChangeUiState.asStateFlow()
    /**
     * Starts as Available so the screen is usable until the combined availability stream reports
     * otherwise.
     */
    private val _systemAvailabilityState = MutableLiveData<SystemAvailability>(SystemAvailability.Available)
    val systemAvailabilityState: LiveData<SystemAvailability> = _systemAvailabilityState

    // Set once the first known state arrives, so the version check runs only once.
    private var initialStateEstablished: Boolean = false

    init {
        // The one-time force-update check runs before the state is posted. UNKNOWN states are
        // still posted to observers, but they never trigger the check.
        safeSubscribe(passengerRepository.state.subscribe { newState ->
            if (!initialStateEstablished && newState != PassengerState.UNKNOWN) {
                initialStateEstablished = true
                checkForceUpgradeRequired(newState)
            }
            state.postValue(newState)
        })

        safeSubscribe {
            passengerRepository.inbox.subscribe { message ->
                if (message.isNotEmpty()) {
                    // Empty messages are dropped rather than posted, so observers only ever see a
                    // non-empty message.
                    inbox.postValue(message)
                }
            }
        }

        safeSubscribe {
            passengerRepository.ride
                    // dedupe on the ride change and the next stop
                    .distinctUntilChanged { lastRideOptional, rideOptional ->
                        val rideChange = lastRideOptional.data?.rideChange
                        val ride = rideOptional.data
                        rideChange == ride?.rideChange && lastRideOptional.data?.nextStop == ride?.nextStop
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { rideOptional ->
                        val rideChange = rideOptional.data?.rideChange
                        // Set the next stop index to the upcoming stop.
                        val index = when (rideOptional.data?.nextStop?.status) {
                            NextStop.Status.Enroute -> rideOptional.data?.nextStop?.index
                            NextStop.Status.Arrived -> rideOptional.data?.nextStop?.index?.plus(1)
                            else -> 1
                        } ?: 1

                        // A change whose changeId matches the stored last-completed id is replaced
                        // with null, so a change already acknowledged through
                        // recordRideChangeAsCompleted is not shown again. A null change passes
                        // through as null.
                        _rideChangeUiState.update { current ->
                            current.copy(
                                    firstEditableStopIndex = index,
                                    rideChange = rideChange.takeIf { it == null || it.changeId != preferences.getLastCompletedRideChangeId() }
                            )
                        }
                    }
        }

        safeSubscribe {
            // combineLatest emits only after all three sources have emitted at least once.
            Observables.combineLatest(
                    passengerRepository.systemAvailable,
                    passengerRepository.state,
                    passengerRepository.estimate
            ).map { (systemAvailable, passengerState, estimate) ->
                val estimateData = estimate.data
                if (estimateData != null) {
                    estimateData.systemAvailable
                } else if (!passengerState.isOnTripOrBooked) {
                    systemAvailable
                } else {
                    true
                }
            }.distinctUntilChanged().subscribe { systemAvailable ->
                if (systemAvailable) {
                    _systemAvailabilityState.postValue(SystemAvailability.Available)
                } else {
                    loadSystemUnavailableState()
                }
            }
        }
    }

    private fun loadSystemUnavailableState() {
        viewModelScope.launch {
            try {
                // A non-successful HTTP response is rethrown as HttpException so it shares the
                // catch path with network failures.
                val emailTemplateResponse = passengerRepository.getEmailTemplateForSystemUnavailable().await()
                if (!emailTemplateResponse.isSuccessful) {
                    throw HttpException(emailTemplateResponse)
                }
                val emailTemplate = emailTemplateResponse.body()
                // Actions are added in the order Call, Share, Email, each only when its source
                // data is present. Email is added whenever the template has recipients, even if
                // the first contact's email is null.
                val actions = mutableListOf<SystemAvailability.Unavailable.Action>()
                val contact = emailTemplate?.contacts?.info?.firstOrNull()
                contact?.formattedPhone?.let { phone ->
                    actions.add(SystemAvailability.Unavailable.Action.Call(phone))
                }
                emailTemplate?.contacts?.shareMsg?.let { shareMsg ->
                    actions.add(SystemAvailability.Unavailable.Action.Share(shareMsg))
                }
                if (emailTemplate?.hasRecipients() == true) {
                    actions.add(SystemAvailability.Unavailable.Action.Email(contact?.email))
                }
                _systemAvailabilityState.postValue(SystemAvailability.Unavailable(actions))
            } catch (e: Throwable) {
                // MissingOperationError is not logged, but it still ends in the fallback state
                // below.
                if (e !is MissingOperationError) {
                    e.log(TAG, "Failed to load system unavailability email template.")
                }
                // On any failure the screen still switches to Unavailable, built with its default
                // arguments and no actions from the template.
                _systemAvailabilityState.postValue(SystemAvailability.Unavailable())
            }
        }
    }

    fun logSystemUnavailabilityReaction(action: String) {
        appLogger.event("TakeAction", mapOf("action" to action))
    }

    /**
     * The three public entry points differ only in the status they send: rider accepted, rider
     * rejected or timed out.
     */
    fun onConfirmRideChange() {
        submitRideChangeDecision(RideChangeStatus.RiderAccepted)
    }

    fun onCancelPendingRideChange() {
        submitRideChangeDecision(RideChangeStatus.RiderRejected)
    }

    fun onTimeout() {
        submitRideChangeDecision(RideChangeStatus.RiderTimeout)
    }

    private fun submitRideChangeDecision(
            decision: RideChangeStatus
    ) {
        Log.d(TAG, "Submitting ride change decision: $decision")
        // Only a change still in New can be decided. Otherwise this returns without touching
        // loading.
        val rideChange = _rideChangeUiState.value.rideChange
                ?.takeIf { it.status == RideChangeStatus.New } ?: return
        // loading is set before the request; every branch of the result handler below clears it
        // again.
        _rideChangeUiState.update { uiState ->
            uiState.copy(
                    loading = true
            )
        }

        safeSubscribe {
            passengerRepository.submitRideChangeDecision(
                    rideChange.changeId,
                    decision
            ).subscribeForResult {
                when (it) {
                    is Result.Success -> {
                        val response = it.value
                        // On a successful response rideChange is left as is; a later ride emission
                        // or recordRideChangeAsCompleted replaces it.
                        if (response.isSuccessful) {
                            _rideChangeUiState.update { uiState ->
                                uiState.copy(
                                        loading = false
                                )
                            }
                        } else {
                            // An HTTP error response is mapped by RideChangeError.fromResponse.
                            // Transport errors below always become UnableToChangeRide after being
                            // logged.
                            _rideChangeUiState.update { uiState ->
                                uiState.copy(
                                        loading = false,
                                        error = RideChangeError.fromResponse(response)
                                )
                            }
                        }
                    }
                    is Result.Error -> {
                        it.throwable.log(TAG)
                        _rideChangeUiState.update { uiState ->
                            uiState.copy(
                                    loading = false,
                                    error = RideChangeError.UnableToChangeRide
                            )
                        }
                    }
                }
                Unit
            }
        }
    }

    fun recordRideChangeAsCompleted() {
        _rideChangeUiState.value.rideChange?.let { rideChange ->
            preferences.putLastCompletedRideChangeId(rideChange.changeId)
            // Only DriverAccepted and AcceptedNoConsent clear the itinerary; every other status
            // just records the id.
            when (rideChange.status) {
                RideChangeStatus.DriverAccepted,
                RideChangeStatus.AcceptedNoConsent -> passengerRepository.clearItinerary()
                else -> {}
            }
        }

        // rideChange is cleared even when there was none to record.
        _rideChangeUiState.update { uiState ->
            uiState.copy(
                    rideChange = null
            )
        }
    }

    //region draft itinerary helpers
    fun clearDraftItinerary() {
        // Only a draft itinerary is cleared; a missing or non-draft itinerary is left alone.
        passengerRepository.itinerary.value?.data?.let { itinerary ->
            if (itinerary.isDraft) {
                passengerRepository.clearItinerary()
            }
        }
    }

    //endregion

    //region Location services helpers
    fun locationPermissionsGranted(granted: Boolean) {
        // Both paths end in checkOnboardingSequence; with permission granted it first waits for a
        // location fix.
        if (granted) {
            waitForLocation()
        } else {
            checkOnboardingSequence()
        }
    }

    private fun waitForLocation() {
        // take(1) limits each call to one onboarding check after the first location fix.
        safeSubscribe(locationProvider.location
                .take(1)
                .subscribe { checkOnboardingSequence() })
    }
    //endregion

    fun checkAppRatingAllowed() {
        // An error posts false, so observers always receive an answer.
        safeSubscribe(passengerRepository.getPassengerAppRatingALlowed()
                .applySchedulers()
                .subscribeBy(onError = {
                    requestRating.postValue(false)
                }, onSuccess = {
                    requestRating.postValue(it)
                }))
    }

    fun checkShowAppReviewForReferral() {
        // The flag is reset before the check so one completed referral triggers at most one rating
        // check.
        if (passengerRepository.referralActionCompleted) {
            passengerRepository.referralActionCompleted = false
            checkAppRatingAllowed()
        }
    }

    private fun checkForceUpgradeRequired(
            state: PassengerState
    ) {
        // Only runs when the passenger is off trip; otherwise no value is posted.
        if (state.isOffTrip) {
            // Start with the minimum version from the repository
            var minVersion = when (remoteConfig.getBoolean("android_useStateMinVersion")) {
                // The repository's minimum version is used only when the remote flag is on; if
                // that value is null or blank, the remote-config string is used instead.
                true -> passengerRepository.minAppVersion
                else -> null
            }

            // Fallback to remote config minimum version
            if (minVersion.isNullOrBlank()) {
                minVersion = remoteConfig.getString("android_passenger_min_version")
            }

            // If both sources are blank nothing is posted. Otherwise the comparison result against
            // the installed VERSION_NAME is posted.
            minVersion.takeIf { it.isNotBlank() }?.let {
                forceUpdate.postValue(it.isForceUpdateRequired(BuildConfig.VERSION_NAME))
            }
        }
    }

    private fun checkOnboardingSequence() {
        // Does nothing while the state is UNKNOWN, so a call before the first real state is
        // silently dropped.
        if (passengerRepository.state.value != PassengerState.UNKNOWN) {
            safeSubscribe(passengerRepository
                    .getOnboardingStep()
                    .delay(1, TimeUnit.SECONDS)
                    .retry(3)
                    .subscribe({
                        onboardingStep.postValue(it)
                    }, {
                        onboardingStep.postValue(OnboardingStep.COMPLETED)
                    }))
        }
    }

    fun backToIdle() {
        passengerRepository.onRideComplete()
    }

    fun passengerAppRatingRequested() {
        // Fire-and-forget: both success and error are ignored.
        safeSubscribe(passengerRepository.passengerAppRatingRequested()
                .applySchedulers()
                .subscribeBy(onError = {}, onSuccess = {}))
    }

    fun canVerifyEmail(): Boolean {
        return passengerRepository.canVerifyEmail()
    }

    fun requireHoldVerification(): Boolean {
        return passengerRepository.requireHoldVerification()
    }

    fun isPoliticalEmailToolAvailable(): Boolean {
        // The key is built from the class's simple name with its first letter lowercased, for
        // example politicalEmailToolRiderConfigurations_android.
        val featureKey = PoliticalEmailToolRider::class.simpleName?.replaceFirstChar { it.lowercase(Locale.ROOT) } + "Configurations_android"
        val config = passengerRepository.firebaseRemoteConfig.getString(featureKey)
        // A null parse result makes the method return false. Otherwise user id and region are
        // applied before shouldShowMenu is evaluated, and the repository's own availability flag
        // must also be true.
        val riderEmailTool: PoliticalEmailToolRider? = passengerRepository.gson.fromJson(config, PoliticalEmailToolRider::class.java)
        riderEmailTool?.forUserId(passengerRepository.getPassengerId())
        riderEmailTool?.forRegion(passengerRepository.riderRegion)

        return (riderEmailTool?.shouldShowMenu() ?: false) && passengerRepository.isPoliticalEmailToolAvailable()
    }
}
