/*
 * Holds the signed-in passenger's server state and the app-side ride flow, and exposes them as Rx
 * subjects, LiveData and a StateFlow. While the process is in the foreground, it polls the
 * passenger endpoint five seconds after each reply. Each reply replaces the list of named
 * operations that most other calls search for their URL, so those calls fail with
 * MissingOperationError until the first reply arrives. Passenger and ride statuses drive the state
 * subject, and updateState starts driver-location polling in off-trip states and stops it
 * otherwise. Onboarding progress is kept as boolean flags in SharedPreferences, loaded from the
 * server when they are missing.
 */
package com.quaretia.empower.passenger.core.repository

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaretia.empower.passenger.BuildConfig
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.getValueOrNull
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.optional
import com.quaretia.empower.passenger.string
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.core.model.DriverLocation
import com.quaretia.empower.passenger.core.model.EmailResponse
import com.quaretia.empower.passenger.core.model.EmailVerificationStartRequest
import com.quaretia.empower.passenger.core.model.EmailVerificationStartResponse
import com.quaretia.empower.passenger.core.model.EmailVerificationVerifyRequest
import com.quaretia.empower.passenger.core.model.Estimate
import com.quaretia.empower.passenger.core.model.EstimateRequest
import com.quaretia.empower.passenger.core.model.FavoriteDriver
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.core.model.Feature
import com.quaretia.empower.passenger.core.model.HoldConsent
import com.quaretia.empower.passenger.core.model.HoldValidation
import com.quaretia.empower.passenger.core.model.HoldValidationReply
import com.quaretia.empower.passenger.core.model.InboxMessage
import com.quaretia.empower.passenger.core.model.Itinerary
import com.quaretia.empower.passenger.core.model.LostItemReportOptions
import com.quaretia.empower.passenger.core.model.LostItemReportPayload
import com.quaretia.empower.passenger.core.model.LostItemReportResponse
import com.quaretia.empower.passenger.core.model.Passenger
import com.quaretia.empower.passenger.core.model.PassengerProfile
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.model.isOffTrip
import com.quaretia.empower.passenger.core.model.PaymentIncorrectlyIdentified
import com.quaretia.empower.passenger.core.model.PaymentInfo
import com.quaretia.empower.passenger.core.model.PaymentResponse
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRider
import com.quaretia.empower.passenger.core.model.ReferralPromoCodeResponse
import com.quaretia.empower.passenger.core.model.RidePreferences
import com.quaretia.empower.passenger.core.model.RideRequest
import com.quaretia.empower.passenger.core.model.RideTransaction
import com.quaretia.empower.passenger.core.model.RouteRequest
import com.quaretia.empower.passenger.core.model.RouteResponse
import com.quaretia.empower.passenger.core.model.SessionKey
import com.quaretia.empower.passenger.core.model.SimpleApiError
import com.quaretia.empower.passenger.core.model.StripeSetupIntent
import com.quaretia.empower.passenger.core.model.UpdatePassengerProfileRequest
import com.quaretia.empower.passenger.core.model.ZipResponse
import com.quaretia.empower.passenger.core.network.PassengerService
import com.quaretia.empower.passenger.core.network.RideService
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.shared.applySchedulers
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.onNextIfNotEqual
import com.quaretia.empower.shared.error.MissingOperationError
import com.quaretia.empower.shared.model.EmailContent
import com.quaretia.empower.shared.model.MaskedPhoneNumbers
import com.quaretia.empower.shared.model.Operation
import com.quaretia.empower.shared.model.findGet
import com.quaretia.empower.shared.model.findPost
import com.quaretia.empower.shared.model.findPut
import com.quaretia.empower.shared.model.isDelete
import com.quaretia.empower.shared.model.isGet
import com.quaretia.empower.shared.model.isPost
import com.quaretia.empower.shared.model.isPut
import com.quaretia.empower.shared.model.Optional
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.model.getLatLng
import com.quaretia.empower.shared.model.RedeemPromoCodeResponse
import com.quaretia.empower.shared.model.Ride
import com.quaretia.empower.shared.model.RideChangeDecisionPayload
import com.quaretia.empower.shared.model.RideChangeStartPayload
import com.quaretia.empower.shared.model.RideChangeStatus
import com.quaretia.empower.shared.model.RideChangeSummary
import com.quaretia.empower.shared.model.RideHistory
import com.quaretia.empower.shared.model.RideHistoryDriverInfo
import com.quaretia.empower.shared.model.VehicleInfo

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.Date

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import okhttp3.ResponseBody.Companion.toResponseBody

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response

/**
 * Matches exactly 200, unlike isSuccessful, which accepts any 2xx, so a 201 or 204 reply does not
 * mark an onboarding step complete.
 */
private val <T> Response<T>.is200 get() = code() == 200

private val TAG = "PassengerRepository"
/**
 * Stored in fingerprintPreferences rather than preferences, so logout's clear keeps the session
 * key and the same key is sent across sign-ins.
 */
private const val SESSION_KEY = "SESSION_KEY"

/**
 * isInitialLoadRequired tests whether the email, payment and zip keys exist at all, so a stored
 * false counts as loaded while a missing key forces a server check.
 */
private const val ONBOARD_REFER_COMPLETE = "ONBOARD_REFER_COMPLETE"
private const val ONBOARD_ZIP_COMPLETE = "ONBOARD_ZIP_COMPLETE"
private const val ONBOARD_PAYMENT_COMPLETE = "ONBOARD_PAYMENT_COMPLETE"
private const val ONBOARD_PROMO_COMPLETE = "ONBOARD_PROMO_COMPLETE"
private const val ONBOARD_AUP_COMPLETE = "ONBOARD_AUP_COMPLETE"
private const val ONBOARD_EMAIL_COMPLETE = "ONBOARD_EMAIL_COMPLETE"

/**
 * Field names and values for the cancel, end-ride and tip request bodies.
 */
private const val PARAM_TYPE = "type"
private const val PARAM_RATING = "rating"
private const val PARAM_PASSENGER = "passenger"
private const val PARAM_RATING_THUMBS_UP = "thumbsUp"
private const val PARAM_RATING_THUMBS_DOWN = "thumbsDown"
private const val PARAM_RATING_NONE = "none"
private const val PARAM_TIP = "tip"
private const val PARAM_IS_FAVORITE = "isFavorite"
private const val PARAM_REASON = "reason"

/**
 * gson and firebaseRemoteConfig are public because the public inline
 * fetchRemoteFeatureConfiguration reads them, and a public inline function may not touch private
 * members; remoteConfig is read only for the driver-location radius.
 */
class PassengerRepository (
    private val passengerService: PassengerService,
    private val rideService: RideService,
    private val preferences: SharedPreferences,
    private val fingerprintPreferences: SharedPreferences,
    private val authPreferences: AuthPreferences,
    private val authRepository: AuthRepository,
    private val locationProvider: LocationProvider,
    private val remoteConfig: FirebaseRemoteConfig,
    val gson: Gson,
    private val context: Context,
    val firebaseRemoteConfig: FirebaseRemoteConfig
    ) {

    /**
     * True while passenger polling should run. startPolling uses it to avoid starting a second
     * chain, repeatUntil stops repeating once it is false, and getPassengerRequest clears it when
     * no passenger id is stored.
     */
    private var polling = false
    private var pollingDisposable: Disposable? = null
    private var driverLocationDisposable: Disposable? = null
    /**
     * Changed only through updateState, which skips repeats, so subscribers see each distinct
     * state once per change.
     */
    val state = BehaviorSubject.createDefault(PassengerState.UNKNOWN)
    val systemAvailable = BehaviorSubject.createDefault(true)
    /**
     * Nullable values are wrapped in Optional because an RxJava 2 subject cannot emit null.
     */
    val itinerary = BehaviorSubject.createDefault(Optional<Itinerary>(null))
    val ride = BehaviorSubject.createDefault(Optional<com.quaretia.empower.shared.model.Ride>(null))
    /**
     * Set by operation() when a ride operation starts, and cleared when that operation succeeds or
     * fails; the passenger polling chain filters on it.
     */
    private var suspend = false

    /**
     * True after the ride fetch in getRideOrReturn errors or returns non-2xx, and false after a
     * 2xx one.
     */
    val rideSystemError = MutableLiveData(false)

    /**
     * Cached from submits or server checks; getEmail, getZip and getPaymentInfo return the cached
     * value when it is set and go to the server only when it is null.
     */
    private var email :String? = null
    private var zip: String? = null
    private var paymentInfo: PaymentInfo? = null

    var referralActionCompleted = false
    val driverLocations = BehaviorSubject.createDefault(Optional<List<DriverLocation>>(null))
    val estimate = BehaviorSubject.createDefault(Optional<Estimate>(null))
    /**
     * The last ride request sent or fetched; onRideComplete and logout clear it.
     */
    private val rideRequestInfo = BehaviorSubject.createDefault(Optional<RideRequest>(null))
    /**
     * A one-shot flag: getPassengerAppRatingALlowed reads it and resets it to false, so each
     * setShouldRequestRating(true) allows at most one server check.
     */
    private var shouldRequestRating = false

    //Profile
    var profile = BehaviorSubject.create<PassengerProfile>()
        /**
         * logout replaces this with a fresh subject, so anyone holding the old one stops receiving
         * profiles and must call getProfile again to get the new subject.
         */
        private set
    private var ridePreferences = BehaviorSubject.create<RidePreferences>()

    private var favoritePlaces = BehaviorSubject.create<List<FavoritePlace>>()
    private var favoriteDrivers = BehaviorSubject.create<List<FavoriteDriver>>()

    /**
     * Filters sent with estimates, ride requests and driver-location queries. They are read with
     * !!, so they must never hold null; they start false, and onRideComplete resets them to false.
     */
    private val filterIsLargeCar = MutableLiveData(false)
    val filterIsSameGender = MutableLiveData(false)
    val filterIsFavoriteDriverOn = MutableLiveData(false)
    private val filterIsPremium = MutableLiveData(false)

    /**
     * Captured by updatePassengerStatus on each poll and sent as the estimate field of the
     * driver-location query.
     */
    private var isEstimateState = false
    /**
     * True when the last passenger reply had a lockedCategory.
     */
    private var isPassengerLocked = false
    private var isLowRiskMultiAccount = false

    private var passengerStatusFlag: String? = null
    private var agreedToAUP = false
    /**
     * The driver polling chain's takeUntil ends once this is false, and
     * updatePollingDriversForState resets it so that the guard in startPollingDriverLocations lets
     * a new chain start.
     */
    private var driverLocationsPolling = false

    /**
     * Emits a message to show, then InboxMessage.empty() after a deletion or a half-second delay,
     * so a late subscriber replays the empty value rather than an old message.
     */
    val inbox = BehaviorSubject.create<InboxMessage>()


    /**
     * Empty until the first passenger reply, replaced wholesale on each poll and emptied by
     * logout; a name missing from it makes lookups return null or MissingOperationError.
     */
    private var operations: List<Operation> = listOf()

    /**
     * The last passenger reply. cancelRide falls back to it when the cancel request fails, and
     * updateState checks its deleteRequestedDateTime.
     */
    private var passenger: Passenger? = null

    /**
     * Refreshed from each passenger reply.
     */
    var minAppVersion: String? = null
    private lateinit var lifecycle: Lifecycle
    /**
     * Read by fetchRemoteFeatureConfiguration to scope feature configurations to a region.
     */
    var riderRegion: String? = null
        private set
    /**
     * Holds the session-id upload and lockout subscriptions. onPause clears it, which also cancels
     * an upload still in flight; sessionIdUploaded then stays false, so the next updateSessionKey
     * call tries again.
     */
    private val disposables = CompositeDisposable()
    /**
     * Passenger credits formatted as currency, posted on each passenger reply.
     */
    private val _creditString = MutableLiveData("")
    val creditString: LiveData<String> = _creditString

    /**
     * Set only after a session-id upload gets a reply other than 409; logout resets it.
     */
    private var sessionIdUploaded = false

    /**
     * Null means not loaded; loadRideHistory fetches when the value is null or a refresh is
     * requested.
     */
    private val _rideHistoryList = MutableStateFlow<List<RideHistory>?>(null)
    val rideHistoryList: StateFlow<List<RideHistory>?> = _rideHistoryList.asStateFlow()

    init {
        // At construction operations is still empty, so no request goes out here; the profile is
        // fetched only by a getProfile call made after a passenger reply has filled operations.
        getProfile()
        // ProcessLifecycleOwner reports the whole app moving to the foreground and background, so
        // polling follows the app rather than any single screen.
        lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(object : DefaultLifecycleObserver{
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // Passenger polling restarts, and driver-location polling is then set to match the
                // current state.
                startPolling()
                updatePollingDriversForState(state.value)
            }

            override fun onPause(owner: LifecycleOwner) {
                // Both polling chains stop in the background, and pending one-off subscriptions
                // are cancelled.
                stopPolling()
                stopPollingDriverLocations()
                disposables.clear()
            }
        })
    }


    // profile ---------------------------------------------------------------------------------------------------------

    fun getProfile(refresh: Boolean = true): Observable<PassengerProfile> {
        // With a cached profile and refresh false, the current value is re-emitted so existing
        // subscribers receive it again; the default refresh = true goes to the network whenever
        // the operation exists.
        if(profile.value != null && !refresh){
            profile.onNext(profile.value!!)
            return profile
        }
        // Fire and forget: the result arrives later on the returned subject, and nothing is
        // emitted when the operation is missing or the request fails.
        getProfileFromNetwork()
        return profile
    }

    private fun getProfileFromNetwork() {
        val operation =
            operations.firstOrNull { operation -> operation.name == "get-passenger-passenger-id-profile" }
                ?: return
        // retry(3) resubscribes on error, allowing up to four attempts. A final error is swallowed
        // by the empty handler, and a non-2xx reply is ignored.
        applySchedulers(passengerService.getProfile(operation.url))
            .retry(3)
            .subscribe({
            if(it.isSuccessful) {
                profile.onNext(it.body()!!)
            }
        },{})
    }

    /**
     * Unlike getProfile, this throws MissingOperationError rather than returning silently, and it
     * returns the body directly.
     */
    @Throws(MissingOperationError::class)
    suspend fun getProfile2(): PassengerProfile {
        val operation =
            operations.firstOrNull { operation -> operation.name == "get-passenger-passenger-id-profile" }
                ?: throw MissingOperationError()
        return passengerService.getProfile2(operation.url)

    }

    /**
     * Returns whether the reply was 2xx. The profile subject is not updated, so the change appears
     * only after a later getProfile.
     */
    fun updateProfile(profile: UpdatePassengerProfileRequest): Single<Boolean> {
        val operation =
            operations.firstOrNull { operation -> operation.name == "put-passenger-passenger-id-profile" }
                ?: return Single.error(
                    MissingOperationError()
                )

        return applySchedulers(passengerService.updateProfile(operation.url, profile))
            .map { it.isSuccessful }

    }

    // remote config ---------------------------------------------------------------------------------------------------------

    private fun shouldUseBackendRoute(): Boolean {
        // Only the exact value google selects client-side routing. Any other value selects backend
        // routing, which is sent as useBackendRouting with estimates and ride fetches.
        val value = firebaseRemoteConfig.getString("android_use_routing")
        return when (value) {
            "google" -> false
            else -> true
        }
    }

    private fun getXLSeatbeltCount(): Int {
        val minimum = 7
        val count = firebaseRemoteConfig.getLong("android_xlSeatbeltCount").toInt()
        // A count of zero or less, which is what getLong returns for an unset key, falls back to
        // the minimum: a remote value of 6 gives 6, and a value of 0 gives 7.
        return if (count > 0) count else minimum
    }

    fun requireCardholderName(): Boolean {
        val value = firebaseRemoteConfig.getValue("android_require_cardholder_name")
        // Only a value fetched from the remote source is honoured; a default or static value, such
        // as one read before the first fetch, means the cardholder name is required.
        return if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) value.asBoolean() else true
    }

    fun isVehicleXL(vehicleInfo: VehicleInfo?): Boolean {
        if (vehicleInfo == null) return false
        // A vehicle with no seatbelt count is treated as having 5, so under the default threshold
        // of 7 it is not XL, while a vehicle with 7 or more seatbelts is.
        val numSeatbelts = vehicleInfo.numSeatBelts ?: 5
        return numSeatbelts >= getXLSeatbeltCount()
    }

    // The remote config key is the feature class name with a lowercase first letter.
    inline fun <reified T : Feature> fetchRemoteFeatureConfiguration(): T? {
        // A class named FooBar gives the key fooBarConfigurations_android. When Gson yields null,
        // null is returned and the user and region calls are skipped.
        val key = T::class.simpleName?.replaceFirstChar { char ->
            char.lowercase(Locale.ROOT)
        } + "Configurations_android"
        val json = firebaseRemoteConfig.getString(key)
        val features: T? = gson.fromJson(json, T::class.java)
        features?.forUserId(getPassengerId())
        features?.forRegion(riderRegion)
        return features
    }

    // estimate ---------------------------------------------------------------------------------------------------------

    fun putEstimateRequest(firstTime: Boolean): Observable<Response<Estimate>> {
        val operation =
            operations.findPut("put-rideEstimate") ?: return Observable.error(
                MissingOperationError()
            )

        // A missing passenger id or itinerary is also reported as MissingOperationError, so the
        // error type does not say which one is missing.
        val passengerId = getPassengerId() ?: return Observable.error(
            MissingOperationError()
        )

        val it = getValueOrNull(itinerary) ?: return Observable.error(
            MissingOperationError()
        )
        val useBackendRouting = shouldUseBackendRoute()

        // The filters are read with !!, and firstTime is passed through unchanged.
        val request = EstimateRequest(
            passengerId,
            it.stops,
            filterIsLargeCar.value!!, filterIsSameGender.value!!,
            filterIsFavoriteDriverOn.value!!, filterIsPremium.value!!, useBackendRouting, firstTime
        )
        return applySchedulers(rideService.estimateRequest(operation.url, request)
            .toObservable())
            .doOnNext {
                // Only a 2xx body updates the estimate subject; non-2xx replies still pass through
                // to the caller, who has to check isSuccessful.
                if (it.isSuccessful) {
                    estimate.onNext(it.body()!!.optional())
                }
            }
    }

    fun postRequestRoute(stops:List<Place>): Single<Optional<RouteResponse>?> {
        val operation =
            operations.findPost("post-ride-route") ?: return Single.error(
                MissingOperationError()
            )

        return applySchedulers(rideService.routeRequest(operation.url,
            RouteRequest(stops)))
            .map {
                // A non-2xx reply becomes an error carrying the server's error body text, so
                // callers see failures only on the error path.
                if (!it.isSuccessful) {
                    throw Exception("Failed to request route: ${it.errorBody()?.string()}")
                }
                it.body()?.optional()
            }
    }

    fun rideRequest(): Single<Response<Void>> {
        // Looks up post-ride-request-passenger-id first and falls back to the operation named
        // rideRequest.
        val operation =
            operations.findPost("post-ride-request-passenger-id")
                ?: operations.findPost("rideRequest")
                ?: return Single.error(MissingOperationError())
        // The itinerary must already have been set through submitItinerary; without it this throws
        // before any request is made.
        val itinerary = getValueOrNull(this.itinerary)!!
        val request = RideRequest(itinerary.stops, filterIsLargeCar.value!!,
            filterIsSameGender.value!!, filterIsFavoriteDriverOn.value!!, filterIsPremium.value!!
        )
        var response: Response<Void>? = null
        // After the POST, the passenger is reloaded so that operations and status reflect the new
        // request, and the chain then maps back to the POST's own response; the reload happens
        // even when the POST failed.
        return applySchedulers(rideService.rideRequest(operation.url, request))
            .flatMap {
                response = it
                passengerState()
            }
            .map { response!! }
            .doOnSuccess { rsp ->
                rideRequestInfo.onNext(request.optional())
                response = rsp
                // The request is stored whatever the reply, but the state moves to LOOKING only on
                // a 2xx.
                if (rsp.isSuccessful) {
                    updateState(PassengerState.LOOKING)
                }
            }
    }

    /**
     * rideEnd and rideTip differ only in the operation name, and both send the same body through
     * doRideEndOperation.
     */
    fun rideEnd(tip: Int, thumb: Thumb?, isFavorite: Boolean): Single<Response<Void>> {
        val end = operations.find { operation -> operation.name == "endRide" } ?: return Single.error(MissingOperationError())
        return doRideEndOperation(end, tip, thumb, isFavorite)
    }

    fun rideTip(tip: Int, thumb: Thumb?, isFavorite: Boolean): Single<Response<Void>> {
        val rate = operations.find { operation -> operation.name == "tipRide" } ?: return Single.error(MissingOperationError())
        return doRideEndOperation(rate, tip, thumb, isFavorite)
    }

    private fun doRideEndOperation(operation: Operation, tip: Int, thumb: Thumb?, isFavorite: Boolean): Single<Response<Void>> {
        // Thumb.NONE and a null thumb both send none. For example, THUMBSUP with tip 3 and
        // isFavorite true gives a body with rating thumbsUp, tip 3 and isFavorite true.
        val rating = when (thumb) {
            Thumb.THUMBSUP -> PARAM_RATING_THUMBS_UP
            Thumb.THUMBSDOWN -> PARAM_RATING_THUMBS_DOWN
            else -> PARAM_RATING_NONE
        }
        val json = JSONObject()
        json.put(PARAM_RATING, rating)
        json.put(PARAM_TIP, tip)
        json.put(PARAM_IS_FAVORITE, isFavorite)

        // operation() marks a ride operation as in flight; on a 2xx reply the ride-scoped state is
        // cleared and the state set to IDLE.
        return applySchedulers(operation(operation, json.toString()))
            .doOnSuccess {rsp ->
                if (rsp.isSuccessful) {
                    onRideComplete()
                    updateState(PassengerState.IDLE)
                }
            }
    }

    private fun getDriverLocations(): Observable<Response<List<DriverLocation>>> {
        val operation =
            operations.firstOrNull { operation -> operation.name == "getLocations" } ?: return Observable.error(
                MissingOperationError()
            )
        // One body map serves every poll, because the polling chain resubscribes this same
        // Observable; that is why a disabled filter removes its key rather than being skipped.
        val body = HashMap<String, Any>()
        // take(1) waits for ride preferences, so no query goes out until they have loaded; the
        // gender must be present when the same-gender filter is on.
        return getPreferences().take(1)
            .flatMapSingle {
                if (filterIsSameGender.value == true) {
                    body["gender"] = it.gender!!
                } else {
                    body.remove("gender")
                }
                // The query centres on the itinerary's pickup when an itinerary exists, and
                // otherwise on the device's current location.
                getPickupOrCurrentLocation()
            }
            .flatMapSingle {
                body["lat"] = it.latitude
                body["lon"] = it.longitude
                // The radius is read from remoteConfig, the only place that instance is used.
                body["radius"] = remoteConfig.getLong("driverLocationsRadius")
                body["largeCar"] = filterIsLargeCar.value!!
                body["estimate"] = isEstimateState
                if (filterIsFavoriteDriverOn.value!!) {
                    // favoriteOf requires a stored passenger id.
                    body["favoriteOf"] = getPassengerId()!!
                } else {
                    body.remove("favoriteOf")
                }
                if (filterIsPremium.value!!) {
                    body["premiumCar"] = true
                } else {
                    body.remove("premiumCar")
                }
                applySchedulers(rideService.driverLocations(operation.url, body))
            }
            .doOnNext {
                // Only a 2xx reply replaces the driver list; a failed reply leaves the last list
                // in place.
                if (it.isSuccessful) {
                    driverLocations.onNext(it.body().optional())
                }
            }
    }

    private fun getPickupOrCurrentLocation(): Single<LatLng> {
        val it = getValueOrNull(itinerary)
        if (it != null) {
            return Single.just(it.getPickup().getLatLng())
        }
        return locationProvider.requireCurrentLocation().map { it.latLng }
    }

    private fun startPollingDriverLocations() {
        // The flag makes repeated calls no-ops while a chain is running. The subscriber only logs,
        // because results reach subscribers through driverLocations.
        if (!driverLocationsPolling) {
            Log.w(TAG, "startPollingDriverLocations()")
            driverLocationsPolling = true
            driverLocationDisposable = getDriverLocationsPollingObservable()
                    .subscribe { Log.w(TAG, "[Driver Locations Polling starts]") }
        }
    }

    private fun getDriverLocationsPollingObservable(): Observable<Response<List<DriverLocation>>> {
        // Observable.just wraps the query so that flatMap subscribes to it. takeUntil ends the
        // chain once polling is off, results are kept only in off-trip states, and repeatWhen
        // resubscribes five seconds after each completion. On error, the chain waits five seconds,
        // checks the state again and rebuilds itself.
        return Observable.just(getDriverLocations())
                .flatMap { it }
                .takeUntil { !driverLocationsPolling }
                .filter { state.value?.isOffTrip ?: false }
                .repeatWhen { it.delay(5, TimeUnit.SECONDS)  }
                .onErrorResumeNext { error: Throwable ->
                    Log.w(TAG,"[Driver locations polling error], retrying in 5 seconds")
                    Observable.timer(5, TimeUnit.SECONDS)
                        .filter { state.value?.isOffTrip ?: false }
                        .flatMap { getDriverLocationsPollingObservable() }
                }
    }

    private fun stopPollingDriverLocations() {
        driverLocationsPolling = false
        driverLocationDisposable?.dispose()
        driverLocationDisposable = null
        // Emitting an empty value clears the driver list for subscribers.
        driverLocations.onNext(Optional(null))
        Log.w(TAG, "[Driver Location Polling stops]")
    }

    fun getRideTransaction(): Single<Response<RideTransaction>> {
        val operation = operations.firstOrNull { it.name == "rideTransaction" } ?: return Single.error(
            MissingOperationError()
        )
        // retry(3) allows up to four attempts.
        return applySchedulers(rideService.getRideTransaction(operation.url))
            .retry(3)
    }

    /**
     * Resets every ride-scoped value: state, itinerary, ride, request, estimate and the four
     * filters. The filters use postValue, so their reset lands later on the main thread, and an
     * immediate read may still see the old values.
     */
    fun onRideComplete() {
        updateState(PassengerState.IDLE)
        itinerary.onNext(Optional(null))
        ride.onNext(Optional(null))
        Firebase.crashlytics.setCustomKey("x_ride_url", "")
        rideRequestInfo.onNext(Optional(null))
        estimate.onNext(Optional(null))
        filterIsLargeCar.postValue(false)
        filterIsSameGender.postValue(false)
        filterIsFavoriteDriverOn.postValue(false)
        filterIsPremium.postValue(false)

    }

    fun submitItinerary(newItinerary: Itinerary) {
        // The old estimate is dropped first so it is never shown against the new itinerary; a
        // draft itinerary is stored without moving to ESTIMATE.
        estimate.onNext(Optional(null))
        if (!newItinerary.isDraft) {
            updateState(PassengerState.ESTIMATE)
        }
        itinerary.onNext(Optional(newItinerary))
    }

    fun clearItinerary() {
        estimate.onNext(Optional(null))
        itinerary.onNext(Optional(null))
        // Only the ESTIMATE state falls back to IDLE; any other state, such as LOOKING, is left
        // unchanged.
        if (state.value == PassengerState.ESTIMATE) {
            updateState(PassengerState.IDLE)
        }
    }

    fun hasItinerary() : Boolean{
        return getValueOrNull(itinerary) != null
    }

    // ride change ---------------------------------------------------------------------------------------------------------

    fun startRideChange(stops: List<Place>): Single<Response<RideChangeSummary>> {
        val operation = operations.find { it.name == "editStopsRiderStart" } ?: return Single.error(MissingOperationError())
        val payload = RideChangeStartPayload(stops)

        // On a 2xx reply, the passenger is reloaded before the change summary is returned, so
        // state and operations match the change; a failed reply is returned without a reload.
        return applySchedulers(rideService.postRideChangeStart(operation.url, payload))
            .flatMap { response ->
                if (response.isSuccessful) {
                    passengerState().map { response }
                }
                else {
                    Single.just(response)
                }
            }
    }

    fun submitRideChangeDecision(changeId: String, decision: RideChangeStatus): Single<Response<Void>> {
        val operation = operations.find { it.name == "editStopsRiderDecide" } ?: return Single.error(MissingOperationError())
        val payload = RideChangeDecisionPayload(changeId, decision)

        // Inside flatMap, decision names the HTTP reply and shadows the parameter.
        return applySchedulers(rideService.postRideChangeRiderDecision(operation.url, payload))
            .flatMap { decision ->
                if (decision.isSuccessful) {
                    passengerState().map { decision }
                }
                else {
                    Single.just(decision)
                }
            }
    }

    // cancel

    fun cancelRide(reason: CancelReason): Single<Passenger> {
        val operation = operations.find { it.name == "cancelRide" } ?: return Single.error(
            MissingOperationError()
        )

        val json = JSONObject()
        // The body has type passenger and a reason of other or unsafeDriver; the local reason
        // below shadows the parameter.
        json.put(PARAM_TYPE, PARAM_PASSENGER)

        val reason = when (reason) {
            CancelReason.OTHER -> "other"
            CancelReason.UNSAFE_DRIVER -> "unsafeDriver"
        }

        json.put(PARAM_REASON, reason)

        // retry(3) resends the cancel up to three more times on error. A 2xx reply returns the
        // freshly loaded passenger, and a non-2xx reply returns the last stored one, which
        // requires an earlier load. In both cases onRideComplete clears the local ride state.
        return applySchedulers(operation(operation, json.toString()))
            .retry(3)
            .flatMap {
                (if (it.isSuccessful) {
                    passengerState()
                } else Single.just(passenger!!)).doOnSuccess {
                    onRideComplete()
                }
            }
    }

    // favorites ---------------------------------------------------------------------------------------------------------

    fun favoritePlaces(): BehaviorSubject<List<FavoritePlace>> {
        // The first call seeds the subject from the persisted list so subscribers get data at
        // once, then replaces it with the server list; later calls return the subject without
        // refetching.
        if (favoritePlaces.value == null) {
            favoritePlaces.onNext(getPersistedPlaces())
            applySchedulers(retrieveFavoritePlaces())
                .retry(3)
                .subscribe({
                    if (it.isSuccessful) {
                        processFavoritePlaces(it.body()!!.toMutableList())
                    }
                }, {})
        }
        return favoritePlaces
    }

    fun favoriteDrivers(refresh: Boolean = true): BehaviorSubject<List<FavoriteDriver>> {
        // With refresh, a 2xx reply replaces the list; errors and non-2xx replies keep the last
        // value.
        if(refresh) {
            applySchedulers(retrieveFavoriteDrivers())
                .subscribe({
                    if (it.isSuccessful) {
                        val drivers = it.body()!!.toMutableList()
                        favoriteDrivers.onNext(drivers)
                    }
                }, {})
        }
        return favoriteDrivers
    }

    fun deleteFavoriteDriver(driver: FavoriteDriver): Single<Response<Void>> {
        // Uses the driver's own URL rather than an operation. doOnSuccess runs for every HTTP
        // reply, including non-2xx ones, and removes the driver from the local list by equality.
        return applySchedulers(passengerService.deleteFavoriteDriver(driver.url))
            .doOnSuccess {
                val drivers = favoriteDrivers.value?.toMutableList()
                if (drivers != null) {
                    drivers.remove(driver)
                    favoriteDrivers.onNext(drivers)
                }
            }
    }

    fun canRequestFavorites(): Boolean {
        // True when the server offers the operation that reads places.
        return operations.any { o -> o.name ==  "get-passenger-passenger-id-places"}
    }

    fun updateFavoritePlace(place: FavoritePlace, oldPlace: FavoritePlace): Observable<Response<Void>> {

        val operation =
            operations.find { it.name ==  "put-passenger-passenger-id-places" } ?: return Observable.error(
                MissingOperationError()
            )

        // places is shared between the build step and the success step, so the list processed
        // locally is the one that was sent.
        var places: MutableList<FavoritePlace>? = null
        return favoritePlaces()
            .take(1)
            .flatMapSingle {
                places = it.toMutableList()
                // Removing entries with both the new and the old label turns this into an insert
                // or a rename, and stripping the add-home, add-work and add-custom placeholders
                // keeps them from reaching the server. For example, renaming Gym to Pool in Home,
                // Work, Gym sends Home, Work, Pool.
                places!!.removeAll { o -> o.label == place.label}
                places!!.removeAll { o -> o.label == oldPlace.label} 
                places!!.removeAll { o -> o.label == context.string(R.string.add_home)}
                places!!.removeAll { o -> o.label == context.string(R.string.add_work)}
                places!!.removeAll { o -> o.label == context.string(R.string.add_custom_place)}
                places!!.add(place)
                // The full list is sent by PUT; on success it is reprocessed and persisted
                // locally.
                passengerService.setPlaces(operation.url, places!!)
            }
            .doOnNext {
                if (it.isSuccessful) {
                    processFavoritePlaces(places!!)
                }
            }
    }

    fun removeFavoritePlace(place: FavoritePlace): Observable<Response<Void>> {
        val operation =
            operations.find { it.name ==  "put-passenger-passenger-id-places" } ?: return Observable.error(
                MissingOperationError()
            )
        var places: MutableList<FavoritePlace>? = null
        return favoritePlaces()
            .take(1)
            .flatMapSingle {
                places = it.toMutableList()
                places!!.removeAll { o -> o.label == context.string(R.string.add_home)}
                places!!.removeAll { o -> o.label == context.string(R.string.add_work)}
                places!!.removeAll { o -> o.label == context.string(R.string.add_custom_place)}
                // Unlike updateFavoritePlace, this removes the place by equality, not by label.
                places!!.remove((place))
                passengerService.setPlaces(operation.url, places!!)
            }
            .doOnNext {
                if (it.isSuccessful) {
                    processFavoritePlaces(places!!)
                }
            }
    }

    private fun processFavoritePlaces(favoritePlaces: List<FavoritePlace>) {
        val places = favoritePlaces.toMutableList()
        // A placeholder goes in at index 0 when no place is labelled home, and at index 1 when
        // none is labelled work; index 1 is always in range because the list holds at least one
        // place after the first check.
        if (places.none { it.label == context.string(R.string.home)}) {
            places.add(0, FavoritePlace.addHome(context))
        }
        if (places.none { it.label == context.string(R.string.work)}) {
            places.add(1, FavoritePlace.addWork(context))
        }
        // Non-custom places first, then custom places sorted
        places.partition { it.isCustom(context) }.also {
            // partition puts custom places in first and the rest in second. The result keeps
            // non-custom places in their current order, then custom ones sorted by label, and this
            // same list is persisted and emitted.
            val stops = it.second + it.first.sortedBy { place -> place.label }
            persistPlaces(stops)
            this@PassengerRepository.favoritePlaces.onNext(stops)
        }
    }

    private fun persistPlaces(favorites: List<FavoritePlace>) {
        // Saved as JSON under favorite_places and read back by getPersistedPlaces.
        preferences.edit {
            putString("favorite_places", gson.toJson(favorites))
        }
    }

    fun getPersistedPlaces(): List<FavoritePlace> {
        val stops = preferences.getString("favorite_places", null)
        return if (stops != null) {
            // The anonymous TypeToken keeps the generic List<FavoritePlace> type for Gson; with no
            // saved list, an empty list is returned.
            val type = object : TypeToken<List<FavoritePlace>>() {}.type
            gson.fromJson<List<FavoritePlace>>(stops, type)!!
        } else {
            listOf()
        }
    }

    /**
     * This and retrieveFavoriteDrivers return unscheduled Singles; their callers wrap them in
     * applySchedulers.
     */
    private fun retrieveFavoritePlaces(): Single<Response<List<FavoritePlace>>> {
        val operation =
            operations.find { it.name ==  "get-passenger-passenger-id-places"} ?: return Single.error(
                MissingOperationError()
            )

        return passengerService.getPlaces(operation.url)
    }

    private fun retrieveFavoriteDrivers(): Single<Response<List<FavoriteDriver>>> {
        val operation =
            operations.find { it.name ==  "get-passenger-passenger-id-favorite-drivers"} ?: return Single.error(
                MissingOperationError()
            )
        return passengerService.getFavoriteDriver(operation.url)
    }
    // in app messages

    fun dispatchPassengerOnTripCancellation() {
        dispatchLocalInboxMessage(InboxMessage.passengerOnTripCancellation())
    }

    private fun dispatchLocalInboxMessage(inboxMessage: InboxMessage) {
        inbox.onNext(inboxMessage)
        // The empty message follows 500 ms later on the main looper, so the subject stops
        // replaying the cancellation to later subscribers.
        Handler(Looper.getMainLooper()).postDelayed({
            inbox.onNext(InboxMessage.empty())
        }, 500)
    }

    // ride status
    // ui state
    private fun updateState(newState: PassengerState) {
        var resolvedState = newState
        // A pending delete request overrides any requested state with DELETED.
        if (passenger?.deleteRequestedDateTime != null) {
            resolvedState = PassengerState.DELETED
        }
        // Only a changed state is emitted and recorded in Crashlytics; entering IDLE also clears
        // any ride still held.
        if (state.value != resolvedState) {
            state.onNext(resolvedState)
            Firebase.crashlytics.setCustomKey("x_user_state", resolvedState.name)
            if (resolvedState == PassengerState.IDLE) {
                if (ride.value?.data != null) {
                    ride.onNext(Optional(null))
                    Firebase.crashlytics.setCustomKey("x_ride_url", "")
                }
            }
        }
        // Driver polling is re-evaluated on every call, even when the state is unchanged, and
        // follows newState.
        updatePollingDriversForState(newState)
    }
    private fun updatePollingDriversForState(state: PassengerState?) {
        state?.let {
            // In an off-trip state, the running chain is disposed and the flag reset so a fresh
            // chain starts; any other state stops polling and clears the driver list. A null state
            // does nothing.
            if (it.isOffTrip) {
                driverLocationDisposable?.let {
                    it.dispose()
                    driverLocationDisposable = null
                }
                driverLocationsPolling = false
                startPollingDriverLocations()
            } else {
                stopPollingDriverLocations()
            }
        }
    }
    private fun operation(operation: Operation, params: String? = null):Single<Response<Void>> {
        // suspend stays true until the returned Single succeeds or fails. PUT and POST send params
        // as the body when it is given, GET never sends it, and any other method throws here
        // rather than returning a failed Single.
        suspend = true
        return when (operation.method) {
            "PUT" -> (if (params != null) rideService.putOperation(operation.url, params) else rideService.putOperation(
                operation.url
            ))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { suspend = false }
                .doOnError { suspend = false }

            "POST" -> (if (params != null) rideService.postOperation(operation.url, params) else rideService.postOperation(
                operation.url
            ))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { suspend = false }
                .doOnError { suspend = false }

            "GET" -> {
                rideService.getOperation(operation.url)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { suspend = false }
                    .doOnError { suspend = false }
            }
            else -> throw Error("Unsupported Operation")
        }
    }
    private fun updatePassengerStatus(status: String) {
        // isEstimateState is captured before any change. A server idle is ignored while the app is
        // in IDLE or ESTIMATE, so a local ESTIMATE with server idle stays ESTIMATE; unknown
        // statuses change nothing.
        isEstimateState = state.value == PassengerState.ESTIMATE
        // This local state shadows the property for the rest of the method.
        val state = state.value
        if (status == "idle" && (state == PassengerState.IDLE || state == PassengerState.ESTIMATE)) {
            return
        }
        when (status) {
            "idle" -> updateState(PassengerState.IDLE)
            "rideEnd" -> updateState(PassengerState.RIDE_END)
            "pickedup" -> updateState(PassengerState.PICKED_UP)
            "lookingForDriver" -> updateState(PassengerState.LOOKING)
        }
    }

    // passenger state ---------------------------------------------------------------------------------------------------


    fun requirePassengerState(): Single<Passenger> {
        return passengerState()
    }

    fun isLocked() : Boolean {
        return isPassengerLocked
    }

    fun isLowRiskMultiAccount() : Boolean {
        return isLowRiskMultiAccount
    }

    private fun getPassengerRequest(): Single<Passenger> {
        // Without a stored passenger id, polling is flagged off and a PassengerLoadingError is
        // returned.
        val passengerId = getPassengerId() ?: run {
            polling = false
            return Single.error(PassengerLoadingError())
        }
        // The service call is retried up to three times, and a non-2xx reply becomes
        // PassengerLoadingError.
        return applySchedulers(passengerService.getPassenger(passengerId).retry(3))
            .map { if (!it.isSuccessful) throw PassengerLoadingError() else it.body()!! }
    }

    // onboarding --------------------------------------------------------------------------------------------------------

    fun getOnboardingStep(): Single<OnboardingStep> {
        // When any of the email, payment or zip flags is missing, those three are first fetched
        // from the server and their flags written; a failed server check fails the whole Single.
        val initialLoadRequired = isInitialLoadRequired()
        return if (initialLoadRequired) {
            loadServerRequirements().flatMap { checkLocalRequirements() }
        } else {
            checkLocalRequirements()
        }
    }

    fun getRemainingOnboardingSteps(): List <OnboardingStep> {
        // The order is payment, email, refer, promo, AUP. Promo is listed only when the promo
        // operation exists, and zip is never listed; with only payment done and promo available,
        // the result is EMAIL, REFER, PROMO, AUP.
        val items = mutableListOf<OnboardingStep>()
        if (!preferences.getBoolean(ONBOARD_PAYMENT_COMPLETE, false)) {
            items.add(OnboardingStep.PAYMENT)
        }
        if (!preferences.getBoolean(ONBOARD_EMAIL_COMPLETE, false)) {
            items.add(OnboardingStep.EMAIL)
        }
        if (!preferences.getBoolean(ONBOARD_REFER_COMPLETE, false)) {
            items.add(OnboardingStep.REFER)
        }
        if (!preferences.getBoolean(ONBOARD_PROMO_COMPLETE, false) &&
            canSubmitPromoCode()
        ) {
            items.add(OnboardingStep.PROMO)
        }
        if (!preferences.getBoolean(ONBOARD_AUP_COMPLETE, false)) {
            items.add(OnboardingStep.AUP)
        }
        return items
    }





    /**
     * Skipping writes the same flag as completing, so a skipped step is not offered again until
     * preferences are cleared.
     */
    fun skipPaymentStep() {
        preferences.edit {
            putBoolean(ONBOARD_PAYMENT_COMPLETE, true)
        }
    }

    fun skipEmailStep() {
        preferences.edit {
            putBoolean(ONBOARD_EMAIL_COMPLETE, true)
        }
    }

    fun skipReferStep() {
        preferences.edit {
            putBoolean(ONBOARD_REFER_COMPLETE, true)
        }
    }

    fun skipPromoStep() {
        preferences.edit {
            putBoolean(ONBOARD_PROMO_COMPLETE, true)
        }
    }

    fun canPutIncorrectlyIdentifiedPrepaidCard(): Boolean {
        val operation =
            operations.firstOrNull { it.name == "put-passenger-passenger-id-payment-data" }
        return operation != null
    }

    fun putIncorrectlyIdentifiedPrepaidCard(): Single<Response<Void>> {
        val operation =
            operations.find { it.name ==  "put-passenger-passenger-id-payment-data" } ?: return Single.error(
                MissingOperationError()
            )
        return applySchedulers(passengerService.putIncorrectlyIdentifiedPrepaidCard(operation.url, PaymentIncorrectlyIdentified(true)))
            .doOnSuccess {

            }
    }

    fun submitPayment(paymentInfo: PaymentInfo): Single<Response<PaymentResponse>> {
        val operation = operations.firstOrNull { it.name == "paymentToken" } ?: return Single.error(MissingOperationError())
        return applySchedulers(passengerService.setPaymentInfo(operation.url, paymentInfo))
            .doOnSuccess {
                // Only an exact 200 marks payment as done; the cached paymentInfo is dropped so
                // the next getPaymentInfo fetches the new card.
                if (it.is200) {
                    preferences.edit {
                        putBoolean(ONBOARD_PAYMENT_COMPLETE, true)
                    }
                    this.paymentInfo = null
                }
            }
    }

    fun postVerifyCreditHoldConsent(consent: Boolean): Single<Response<Void>> {
        val operation = operations.firstOrNull { it.name == "verifyHoldConsent" } ?: return Single.error(MissingOperationError())
        val holdConsent = HoldConsent(consent)
        return applySchedulers(passengerService.holdVerificationConsent(operation.url, holdConsent))
            .doOnSuccess { }
    }

    fun postVerifyCreditHoldValidate(amount: Int?): Single<Response<HoldValidationReply>> {
        val operation = operations.firstOrNull { it.name == "verifyHoldAmounts" } ?: return Single.error(MissingOperationError())
        // A null amount sends no list, and an amount of 150 sends a one-element list holding 150.
        val holdValidation = HoldValidation(amount?.let { listOf(it) })
        return applySchedulers(passengerService.holdVerificationValidate(operation.url, holdValidation))
            .doOnSuccess{}
    }

    fun submitEmail(email: String): Single<Response<Void>> {
        val operation = operations.firstOrNull { it.name == "email" } ?: return Single.error(MissingOperationError())
        val json = JSONObject()
        json.put("email", email)
        val requestBody = json.toString()
        return applySchedulers(passengerService.setEmail(operation.url, requestBody))
            .doOnSuccess {
                // On a 200, the address is cached for getEmail and the email step is marked done.
                if (it.is200) {
                    this.email = email
                    preferences.edit {
                        putBoolean(ONBOARD_EMAIL_COMPLETE, true)
                    }
                }
            }
    }

    fun submitZip(zip: String): Single<Response<Void>> {
        val operation = operations.firstOrNull { it.name == "zip" } ?: return Single.error(MissingOperationError())
        val json = JSONObject()
        json.put("zip", zip)
        val requestBody = json.toString()
        return applySchedulers(passengerService.setZip(operation.url, requestBody))
            .doOnSuccess {
                // The zip flag is not one of the steps checkLocalRequirements returns; it only
                // affects whether isInitialLoadRequired triggers a server load.
                if (it.is200) {
                    this.zip = zip
                    preferences.edit {
                        putBoolean(ONBOARD_ZIP_COMPLETE, true)
                    }
                }
            }
    }

    fun skipZip() {
        preferences.edit {
            putBoolean(ONBOARD_ZIP_COMPLETE, true)
        }
    }

    fun getZip() : Single<String> {
        // The cache wins. A server result is not cached here, and a failure or a missing body
        // gives a blank zip instead of an error.
        zip?.let {
            return Single.just(it)
        }
        return getZipFromServer()
            .map { it.body()?.zip ?: "" }
            .onErrorResumeNext { Single.just("") }
    }
    fun getEmail() : Single<String> {
        // Follows the same rules as getZip, for the email address.
        email?.let{
            return Single.just(it)
        }
        return getEmailFromServer()
            .map { it.body()?.email ?: "" }
            .onErrorResumeNext { Single.just("") }
    }

    fun getPaymentInfo(refresh: Boolean = false): Single<PaymentInfo> {
        // refresh bypasses the cache. A non-2xx reply, including the synthetic 404 for an unparsed
        // body, becomes an HttpException, and a 2xx reply refreshes the cache.
        paymentInfo?.let {
            if (!refresh) return Single.just(it)
        }
        return getPaymentFromServer().map {
            if (it.isSuccessful) {
                val info = it.body()
                paymentInfo = info
                return@map info
            }
            throw HttpException(it)
        }
    }

    suspend fun getPaymentSetupIntent(): StripeSetupIntent {
        // Throws MissingOperationError without the operation; otherwise it returns the server's
        // setup intent.
        val operation = operations.findGet("get-paymentSetupIntent") ?: throw MissingOperationError()
       return passengerService.getPaymentSetupIntent(operation.url)
    }

    suspend fun putPaymentSetupComplete(setupIntent: StripeSetupIntent): PaymentInfo? {
        val operation = operations.findPut("put-paymentMethod") ?: throw MissingOperationError()
        val response = passengerService.putPaymentSetupComplete(operation.url, setupIntent)
        // The reply is parsed into PaymentInfo with a new Gson instance. A parsed value replaces
        // the cache and is returned, while a null reply or parse result gives null and leaves the
        // cache unchanged.
        response?.let {
            val paymentInfo = Gson().fromJson(response, PaymentInfo::class.java)
            paymentInfo?.let {
                this.paymentInfo = it
                return it
            }
        }
        return null
    }

    fun submitReferral() {
        // Marks the refer step done locally only; nothing is sent to the server.
        preferences.edit {
            putBoolean(ONBOARD_REFER_COMPLETE, true)
        }
    }

    fun skipAup() {
        preferences.edit {
            putBoolean(ONBOARD_AUP_COMPLETE, true)
        }
    }

    @Throws(MissingOperationError::class)
    suspend fun submitAupAcceptance() {
        val operation =
            operations.find { it.name ==  "set-acceptable-use-policy" } ?: throw MissingOperationError()
        // The flag is written only after the server call returns, so a thrown error leaves the AUP
        // step pending.
        passengerService.setAUPAcceptance(operation.url)
        preferences.edit {
            putBoolean(ONBOARD_AUP_COMPLETE, true)
        }
    }

    // getters and setters

    fun getPreferences(): Observable<RidePreferences> {
        // Fetches only while the subject is empty, so every call made before the first reply
        // arrives starts another request. The returned subject emits once a 2xx reply lands, and
        // errors are only logged.
        if (ridePreferences.value == null) {
            val operation =
                operations.find { it.name ==  "get-passenger-passenger-id-preferences" } ?: return Observable.error(
                    MissingOperationError()
                )
            applySchedulers(passengerService.getPreferences(operation.url).retry(3)).subscribe({
                if (it.isSuccessful) {
                    ridePreferences.onNext(it.body()!!)
                }
            }, {
                log(it)
            })
        }
        return ridePreferences
    }

    /**
     * The parameter shadows the SharedPreferences field, so preferences here means the ride
     * preferences; the local subject is updated on any HTTP reply, including a non-2xx one.
     */
    fun setPreferences(preferences: RidePreferences): Single<Response<Void>> {
        val operation =
            operations.find { it.name ==  "put-passenger-passenger-id-preferences" } ?: return Single.error(
                MissingOperationError()
            )
        return applySchedulers(passengerService.setPreferences(operation.url, preferences))
            .doOnSuccess { ridePreferences.onNext(preferences) }
    }

    /**
     * These setters use postValue, so the new value lands on the main thread later; a query built
     * right after a call may still read the old filter.
     */
    fun setSameGender(isSameGender: Boolean) {
        filterIsSameGender.postValue(isSameGender)
    }

    fun setFavoriteDriverOn(isFavoriteDriverOn: Boolean) {
        filterIsFavoriteDriverOn.postValue(isFavoriteDriverOn)
    }

    fun setPremium(isPremium: Boolean) {
        filterIsPremium.postValue(isPremium)
    }

    fun setLargeCar(isLargeCar: Boolean) {
        filterIsLargeCar.postValue(isLargeCar)
    }

    fun isReferralSubmitted(): Boolean {
        return preferences.getBoolean(ONBOARD_REFER_COMPLETE, false)
    }

    // network calls

    private fun getPaymentFromServer(): Single<Response<PaymentInfo>> {
        // Only the GET variant of paymentToken is used here, while submitPayment takes the first
        // operation with that name whatever its method.
        val operation = operations.firstOrNull { it.name == "paymentToken" && it.method == "GET" } ?: return Single.error(
            MissingOperationError()
        )
        return applySchedulers(passengerService.getPaymentToken(operation.url))
            .map {
                if (it.isSuccessful) {
                    // The body is parsed into PaymentInfo with a new Gson instance, and a null
                    // result becomes a synthetic 404. A non-2xx reply is rebuilt with its code and
                    // error body, so callers get a plain Response either way.
                    val paymentInfo = Gson().fromJson(it.body(), PaymentInfo::class.java)
                    return@map paymentInfo?.let { body -> Response.success(body) } ?: Response.error(404, "Not Found".toResponseBody())
                }

                Response.error(it.code(), it.errorBody() ?: "Unknown Error".toResponseBody())
            }
    }

    private fun getEmailFromServer(): Single<Response<EmailResponse>> {
        val operation = operations.firstOrNull { it.name == "email"} ?: return Single.error(
            MissingOperationError()
        )
        return applySchedulers(passengerService.getEmail(operation.url))
    }

    private fun getZipFromServer(): Single<Response<ZipResponse>> {
        val operation = operations.firstOrNull { it.name == "zip"} ?: return Single.error(
            MissingOperationError()
        )
        return applySchedulers(passengerService.getZip(operation.url))
    }


    fun getEmailTemplateForEvent(event: String): Single<Response<EmailContent>> {
        val operation = operations.firstOrNull { it.name == "get-email-template-by-passenger-event"} ?: return Single.error(
            MissingOperationError()
        )
        return applySchedulers(passengerService.getEmailTemplateForEvent(operation.url, event))
    }

    fun getEmailTemplateForSystemUnavailable(): Single<Response<EmailContent>> {
        val operation = operations.firstOrNull { it.name == "get-email-template-by-passenger-system-unavailable"} ?: return Single.error(
            MissingOperationError()
        )
        // The system-unavailable template is requested with the openInfoEvent name as its event.
        return applySchedulers(passengerService.getEmailTemplateForEvent(operation.url, PoliticalEmailToolRider.openInfoEvent.name))
    }

    fun getPassengerAppRatingALlowed(): Single<Boolean> {
        val operation = operations.firstOrNull { it.name == "get-passenger-app-rating-allowed"} ?: return Single.error(
            MissingOperationError()
        )
        // The flag is consumed before the request, so a failed check is not retried, while a
        // missing operation returns an error and leaves the flag set. Non-2xx replies and a
        // missing or false ratingAllowed give false.
        val shouldRequest = shouldRequestRating
        shouldRequestRating = false
        return if (shouldRequest)
            applySchedulers(passengerService.getAppRatingAllowed(operation.url)).map { response ->
                if (response.isSuccessful)
                    response.body()?.ratingAllowed == true
                else
                    false
            }
            else Single.just(false)
    }

    fun passengerAppRatingRequested(): Single<Response<Void>> {
        val operation = operations.firstOrNull { it.name == "put-passenger-app-rating-requested"} ?: return Single.error(
            MissingOperationError()
        )
        return applySchedulers(passengerService.appRatingRequested(operation.url))

    }

    fun canVerifyEmail(): Boolean = operations.any { it.name == "post-email-verification-start" }

    fun postEmailVerificationStart(email: String): Single<Response<EmailVerificationStartResponse>> {
        val operation = operations.firstOrNull { it.name == "post-email-verification-start"} ?: return Single.error(
            MissingOperationError()
        )
        return applySchedulers(
            passengerService.emailVerificationStart(
                operation.url,
                EmailVerificationStartRequest(email)
            )
        )
    }

    /**
     * Takes the URL from the caller rather than from operations; a non-2xx reply or a missing
     * verified field gives false.
     */
    fun postEmailVerificationVerify(url: String, email: String, code: String): Single<Boolean> {
        return applySchedulers(passengerService.emailVerificationVerify(url, EmailVerificationVerifyRequest(email, code)))
            .map { response ->
                if (response.isSuccessful) {
                    response.body()?.verified == true
                } else {
                    false
                }
            }
    }

    fun setShouldRequestRating(shouldRequestRating: Boolean){
        this.shouldRequestRating = shouldRequestRating
    }


    // onboarding --------------------------------------------------------------------------------------------------------

    private fun checkLocalRequirements(): Single<OnboardingStep> {
        // Returns the first unfinished step among payment, email and refer, else COMPLETED; zip,
        // promo and AUP are not checked. With payment done and email not done, the result is EMAIL
        // whatever refer holds.
        val step = if (!preferences.getBoolean(ONBOARD_PAYMENT_COMPLETE, false)) OnboardingStep.PAYMENT
        else if (!preferences.getBoolean(ONBOARD_EMAIL_COMPLETE, false)) OnboardingStep.EMAIL
        else if (!preferences.getBoolean(ONBOARD_REFER_COMPLETE, false)) OnboardingStep.REFER
        else OnboardingStep.COMPLETED
        return Single.just(step)
    }

    //Check to see if we need to load any info (or if are preferences have been cleared)
    private fun isInitialLoadRequired(): Boolean {
        //check to see if these have been set, as we may not have a value from server
        return !preferences.contains(ONBOARD_EMAIL_COMPLETE) || !preferences.contains(ONBOARD_PAYMENT_COMPLETE) || !preferences.contains(
            ONBOARD_ZIP_COMPLETE)
    }

    private fun loadServerRequirements(): Single<Response<*>> {
        // The checks run in sequence and only the zip reply is passed on. An error in one stops
        // the rest and leaves their flags unwritten, so the next getOnboardingStep loads again.
        return checkForPayment()
            .flatMap { checkForEmail() }
            .flatMap { checkForZip() }
    }
    private fun checkForPayment(): Single<Response<PaymentInfo>> {
        // A 200 caches the payment info. The flag is written on every reply, true only for a 200,
        // and set false on error, so afterwards the key exists and counts as loaded.
        return getPaymentFromServer().doOnSuccess {
            if (it.is200) {
                val payment = it.body()!!
                this.paymentInfo = payment
            }
            preferences.edit {
                putBoolean(ONBOARD_PAYMENT_COMPLETE, it.is200)
            }
        }.doOnError {
            preferences.edit {
                putBoolean(ONBOARD_PAYMENT_COMPLETE, false)
            }
        }
    }

    private fun checkForEmail(): Single<Response<EmailResponse>> {
        // Follows the same pattern for the email address.
        return getEmailFromServer().doOnSuccess {
            if (it.is200) {
                val email = it.body()!!
                this.email = email.email
            }
            preferences.edit {
                putBoolean(ONBOARD_EMAIL_COMPLETE, it.is200)
            }
        }.doOnError {
            preferences.edit {
                putBoolean(ONBOARD_EMAIL_COMPLETE, false)
            }
        }
    }

    private fun checkForZip(): Single<Response<ZipResponse>> {
        // Follows the same pattern for the zip.
        return getZipFromServer().doOnSuccess {
            if (it.is200) {
                val zip = it.body()!!
                this.zip = zip.zip
            }
            preferences.edit {
                putBoolean(ONBOARD_ZIP_COMPLETE, it.is200)
            }
        }.doOnError {
            preferences.edit {
                putBoolean(ONBOARD_ZIP_COMPLETE, false)
            }
        }
    }

    suspend fun loadRideHistory(refresh: Boolean = false) {
        // A fetch happens only on refresh or when nothing is loaded, and MissingOperationError is
        // thrown only when a fetch is needed.
        if (refresh || _rideHistoryList.value == null) {
            val operation = operations.find { it.name == "get-passenger-passenger-id-ride-history" }
                ?: throw MissingOperationError()
            val result = passengerService.getRides(operation.url)
            _rideHistoryList.value = result
        }
    }

    fun clearRideHistory() {
        // Setting null makes the next loadRideHistory fetch again.
        _rideHistoryList.value = null
    }

    @Throws(IllegalArgumentException::class)
    suspend fun getRideHistoryDriverInfo(operation: Operation): RideHistoryDriverInfo {
        // In these four methods the caller supplies the operation, and require rejects one with
        // the wrong HTTP method by throwing IllegalArgumentException before any request is made.
        require(operation.isGet()) { "Operation must be a GET operation" }
        return passengerService.getRideHistoryDriverInfo(operation.url)
    }

    @Throws(IllegalArgumentException::class)
    suspend fun deleteFavoriteDriver(operation: Operation) {
        require(operation.isDelete()) { "Operation must be a DELETE operation" }
        passengerService.deleteFavoriteDriver2(operation.url)
    }

    @Throws(IllegalArgumentException::class)
    suspend fun addFavoriteDriver(operation: Operation) {
        require(operation.isPut()) { "Operation must be a PUT operation" }
        passengerService.addFavoriteDriver(operation.url)
    }

    @Throws(IllegalArgumentException::class)
    suspend fun unblockDriver(operation: Operation) {
        require(operation.isPost()) { "Operation must be a POST operation" }
        passengerService.unblockDriver(operation.url)
    }

    @Throws(MissingOperationError::class)
    suspend fun getLostItemReportOptions(): LostItemReportOptions {
        val operation = operations.find { it.name == "get-notify-lost-item-options" } ?: throw MissingOperationError()
        return passengerService.getLostItemReportOptions(operation.url)
    }
    fun canReportLostItem() = operations.any { it.name == "notify-lost-item" }
    @Throws(MissingOperationError::class)
    suspend fun submitLostItemReport(payload: LostItemReportPayload): LostItemReportResponse {
        val operation = operations.find { it.name == "notify-lost-item" } ?: throw MissingOperationError()
        val response = passengerService.submitLostItemReport(operation.url, payload)

        // Once the report succeeds, the matching ride in the cached history gets lastModified set
        // to now. A new list is assigned so StateFlow collectors see the change, and an unloaded
        // history stays null.
        _rideHistoryList.value = _rideHistoryList.value?.map {
            if (it.rideId == payload.rideId)
                it.copy(
                    lastModified = Date(),
                )
            else
                it
        }
        return response
    }

    // POLLING --------------------------------------------------------------------------------------------------------
    private fun getPollingObservable(): Flowable<Passenger> {
        // Each cycle loads the passenger. filter drops the emission while a ride operation is in
        // flight, repeatWhen polls again five seconds after each cycle, and repeatUntil stops once
        // polling is false. On error, the chain waits two seconds and rebuilds itself, so polling
        // continues after network failures.
        return passengerState()
            .filter { !suspend }
            .repeatWhen { it.delay(5, TimeUnit.SECONDS) }
            .repeatUntil { !polling }
            .onErrorResumeNext { _: Throwable ->
                Log.w(TAG, "[Polling error], retrying in 5 seconds")
                Flowable.timer(2, TimeUnit.SECONDS)
                    .flatMap { getPollingObservable() }
            }
    }

    fun startPolling() {
        // A second call while polling is running changes nothing.
        if (polling) return
        polling = true
        pollingDisposable = getPollingObservable().subscribe { Log.w(TAG, "[Polling starts]") }
    }

    private fun stopPolling() {
        polling = false
        // Disposing cancels the current cycle and any chain rebuilt after an error.
        pollingDisposable?.dispose()
        pollingDisposable = null
    }

    private fun passengerState(): Single<Passenger> {
        return applySchedulers(getPassengerRequest())
            .doOnSuccess {
                // Every reply refreshes these fields. operations must be replaced before
                // getRideOrReturn below, because that method looks up the ride operation in it.
                passenger = it
                passengerStatusFlag = it.statusFlag
                isPassengerLocked = it.lockedCategory != null
                operations = it.operations
                minAppVersion = it.minAppVersion
                isLowRiskMultiAccount = it.isLowRiskMultiAccount == true
                riderRegion = it.region
                agreedToAUP = it.agreedToAUP
                Firebase.crashlytics.setCustomKey("x_region", it.currentRegion ?: it.region ?: "")
                _creditString.postValue(it.credits.asCurrency())
                // A deleted passenger goes straight to DELETED and skips the status and
                // system-availability updates.
                if (it.deleteRequestedDateTime != null) {
                    updateState(PassengerState.DELETED)
                } else {
                    updatePassengerStatus(it.status)
                    systemAvailable.onNextIfNotEqual(it.systemAvailable)
                }
                // The ride is fetched on every reply; without a ride operation, the call returns
                // at once.
                getRideOrReturn()
                // The inbox is checked only when the reply flags new messages.
                if (it.newMessages) {
                    checkMessages(it.inboxUrl)
                }
            }
    }

    fun requireRide(includeRoute: Boolean = false): Single<Ride> {
        // Unlike getRideOrReturn, this returns the ride to the caller, retries up to three times
        // and turns a non-2xx reply into PassengerLoadingError.
        val operation = operations.find { it.name == "ride" } ?: return Single.error(MissingOperationError())
        return applySchedulers(
            rideService.getRide(
                operation.url,
                includeRoute
            ).retry(3)
        ).map { if (!it.isSuccessful) throw PassengerLoadingError() else it.body()!! }
    }

    private fun getRideOrReturn() {
        val operation = operations.find { it.name == "ride" } ?: return
        val useBackendRouting = shouldUseBackendRoute()

        applySchedulers(rideService.getRide(operation.url, useBackendRouting))
            .subscribe({
                if (it.isSuccessful) {
                    val rideData = it.body()!!
                    rideSystemError.postValue(false)
                    // Only these three driver statuses change the state; other ride statuses leave
                    // the state set by updatePassengerStatus.
                    when (rideData.status) {
                        "driverEnroute" -> updateState(PassengerState.DRIVER_FOUND)
                        "driverArrived" -> updateState(PassengerState.DRIVER_ARRIVED)
                        "driverArriving" -> updateState(PassengerState.DRIVER_ARRIVING)
                    }
                    // The ride is emitted only when it differs by equality from the one held, so
                    // repeated polls do not re-emit the same ride.
                    if (ride.value?.data != rideData) {
                        ride.onNext(Optional(rideData))
                        Firebase.crashlytics
                            .setCustomKey("x_ride_url", operation.url)
                    }
                    // With no local itinerary, one is built from the ride's stops so that
                    // itinerary subscribers get them.
                    if (this.itinerary.value?.data == null) {
                        val list = rideData.stops.map { it.place }
                        val itinerary = Itinerary(list)
                        this.itinerary.onNext(itinerary.optional())
                    }
                } else {
                    // A non-2xx reply or an error sets rideSystemError; a 2xx reply clears it.
                    rideSystemError.postValue(true)
                }
            }, {
                it.printStackTrace()
                rideSystemError.postValue(true)
            })
    }

    fun getRideRequest(): BehaviorSubject<Optional<RideRequest>> {
        // Fetched only when no request is held, and the returned subject receives the result
        // later; a missing operation returns the subject unchanged.
        if (rideRequestInfo.value?.data == null) {
            val operation = operations.find { it.name == "rideRequest" } ?: return rideRequestInfo
            applySchedulers(rideService.getRideRequestInfo(operation.url))
                .subscribe({
                    if (it.isSuccessful) {
                        rideRequestInfo.onNext(it.body()!!.optional())
                    }
                }, {})
        }
        return rideRequestInfo
    }

    private fun loadRideRequest() {
        // Fetches through the rideRequest operation and stores the reply as the current ride,
        // building the itinerary from its stops when none exists; errors are only printed.
        val operation = operations.find { it.name == "rideRequest" } ?: return
        applySchedulers(rideService.getRideRequest(operation.url))
            .subscribe({
                if (it.isSuccessful) {
                    val rideData = it.body()!!

                    if (ride.value?.data != rideData) {
                        ride.onNext(Optional(rideData))
                        Firebase.crashlytics
                            .setCustomKey("x_ride_url", operation.url)
                    }
                    if (this.itinerary.value?.data == null) {
                        val list = rideData.stops.map { it.place }
                        val itinerary = Itinerary(list)
                        this.itinerary.onNext(itinerary.optional())
                    }
                }
            }, {
                it.printStackTrace()
            })
    }

    fun getRideRequestItinerary(): Observable<Optional<Itinerary>> {
        // The subject is returned at once; when it is empty, loadRideRequest fills it later.
        if (itinerary.value?.data == null) {
            loadRideRequest()
        }
        return itinerary
    }

    private fun checkMessages(url: String) {
        applySchedulers(passengerService.getInbox(url)).subscribe({
            if (it.isSuccessful) {
                val messages = it.body()!!
                // Only the first message is shown per check, and it is then deleted. The deletion
                // emits InboxMessage.empty(), and any other messages wait for a later reply that
                // reports new messages.
                if (messages.isNotEmpty()) {
                    val message = messages.first()
                    inbox.onNext(message)
                    deleteMessage(message.deleteUrl)
                }
            }
        }, {
            log(it)
        })
    }

    private fun deleteMessage(url: String) {
        applySchedulers(passengerService.deleteMessage(url)).subscribe({
            inbox.onNext(InboxMessage.empty())
        }, {
            log(it)
        })
    }


    fun getMaskedPhoneNumber(): Single<MaskedPhoneNumbers> {
        val operation =
            operations.find { it.name ==  "get-ride-masked-contact-numbers"} ?: return Single.error(
                MissingOperationError()
            )
        return applySchedulers(passengerService.getMaskedNumber(operation.url))
            .map { it.body()!! }
    }

    // promo code

    fun canSubmitPromoCode(): Boolean {
        val operation =
            operations.firstOrNull { it.name == "post-passenger-passenger-id-promo-redeem" }
        return operation != null
    }
    fun isPoliticalEmailToolAvailable(): Boolean {
        val operation =
            operations.firstOrNull { it.name == "get-email-template-by-passenger-event" }
        return operation != null
    }
    fun requireHoldVerification(): Boolean {
        return passengerStatusFlag == "requireHoldVerification"
    }

    fun submitPromoCode(code: String): Single<Response<RedeemPromoCodeResponse>> {
        val operation =
            operations.find { it.name ==  "post-passenger-passenger-id-promo-redeem"} ?: return Single.error(
                MissingOperationError()
            )
        val json = JSONObject()
        json.put("promoCode", code)
        val requestBody = json.toString()
        return applySchedulers(passengerService.redeemPromoCode(operation.url, requestBody))
            .doOnSuccess {
                it.body()
            }
    }

    fun canSendReferralPromoCode(): Boolean {
        val operation =
            operations.find { it.name ==  "get-passenger-passenger-id-referral-promo" }
        return operation != null
    }

    fun getReferralPromoCode(): Single<Response<ReferralPromoCodeResponse>> {
        val operation =
            operations.find { it.name ==  "get-passenger-passenger-id-referral-promo" } ?: return Single.error(
                MissingOperationError()
            )
        // Not wrapped in applySchedulers, so the request runs on whatever scheduler the caller
        // subscribes with.
        return passengerService.getReferralPromo(operation.url)
    }

    fun getReferralOperation(): Operation? {
        return operations.find { it.name ==  "post-promos" }
    }

    fun deletePassenger(): Single<Boolean> {
        val operation =
            operations.find { it.name ==  "delete-passenger" } ?: return Single.error(
                MissingOperationError()
            )
        // Maps the reply to whether it was 2xx.
        return applySchedulers(passengerService.deletePassenger(operation.url)).map { it.isSuccessful }
    }

    // device management
    fun updateSessionKey(advertisingId: String?) {
        // Skipped in dev builds and after one accepted upload.
        if (BuildConfig.FLAG_DEV_MODE || sessionIdUploaded) return
        val operation =
            operations.find { it.name ==  "set-session-id"} ?: return
        // The key is created once and kept in fingerprintPreferences, so later uploads and later
        // sign-ins reuse it.
        var sessionKey = fingerprintPreferences.getString(SESSION_KEY, null)
        if (sessionKey == null) {
            sessionKey = UUID.randomUUID().toString()
            fingerprintPreferences.edit { putString(SESSION_KEY, sessionKey) }
        }
        disposables.add(applySchedulers(passengerService.setSessionId(operation.url, SessionKey(sessionKey, advertisingId)))
            .subscribeBy(
                onError = {
                },
                onSuccess = {
                    if (it.code() == 409) {
                        // On a 409 reply, the acknowledgement subscription is attached before the
                        // message is posted because the PublishSubject does not replay;
                        // acknowledging wipes the stored auth data.
                        disposables.add(
                            authRepository.passengerLockedOutAcknowledged
                                .subscribeBy(onError = { error ->
                                    log(error)
                                }, onNext = {
                                    authPreferences.wipe()
                                })
                        )
                        try {
                            // The server's error text is preferred; if the body cannot be parsed,
                            // a fixed message is posted instead.
                            val message = gson.fromJson(it.errorBody()?.string(), SimpleApiError::class.java).error
                            authRepository.onPassengerLockedOut(message)
                        } catch (e: Exception) {
                            val message = "This account has been locked.  Users may have only one account." +
                                    "  Please log in with the phone number you used to create your first account. " +
                                    " Please email customer support at info@company.example if you believe this message to be an error."
                            authRepository.onPassengerLockedOut(message)
                        }
                    } else {
                        // Any reply other than 409, including other error codes, marks the upload
                        // done; a network error leaves it pending for the next call.
                        sessionIdUploaded = true
                    }
                }
            )
        )
    }

    fun getPassengerId(): String? {
        // The id comes from the stored auth data, which holds the token subject saved at sign-in.
        return authPreferences.getUserId()
    }

    /**
     * Kotlin would generate getPassengerId, getState, getRide and getItinerary twice, once for
     * each property getter and once for the matching function, so JvmName gives one of each pair a
     * different JVM name.
     */
    @get:JvmName("passengerIdValue")
    val passengerId: String?
        get() = getPassengerId()

    @JvmName("stateSubject")
    fun getState() = state

    @JvmName("rideSubject")
    fun getRide() = ride

    @JvmName("itinerarySubject")
    fun getItinerary() = itinerary

    /**
     * Forgets the signed-in passenger's state and onboarding progress, so the next sign-in starts
     * clean. Polling goes on and picks up the next passenger.
     */
    fun logout() {
        // passenger is cleared before updateState so the deleted override cannot apply, and
        // operations is emptied so calls fail with MissingOperationError until the next passenger
        // reply.
        passenger = null
        operations = listOf()
        email = null
        zip = null
        paymentInfo = null
        sessionIdUploaded = false
        _rideHistoryList.value = null
        itinerary.onNext(Optional(null))
        ride.onNext(Optional(null))
        estimate.onNext(Optional(null))
        rideRequestInfo.onNext(Optional(null))
        // A BehaviorSubject cannot be emptied, so these are replaced, and holders of the old
        // subjects keep the old values.
        profile = BehaviorSubject.create()
        ridePreferences = BehaviorSubject.create()
        favoritePlaces = BehaviorSubject.create()
        favoriteDrivers = BehaviorSubject.create()
        updateState(PassengerState.UNKNOWN)
        // Clears the onboarding flags and saved favourite places, so the next getOnboardingStep
        // loads from the server; the session key in fingerprintPreferences is kept.
        preferences.edit { clear() }
    }

    fun canReferDriver(): Boolean {
        // This and canReferPassenger return true unconditionally.
        return true
    }

    fun canReferPassenger(): Boolean {
       return true
    }

}
