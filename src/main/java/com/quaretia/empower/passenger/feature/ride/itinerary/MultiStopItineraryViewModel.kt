/*
 * Keeps the editable state of a multi-stop ride itinerary of three or more slots and keeps the
 * repository's itinerary in step with it. initialize must run first, because the collectors
 * started in init skip every state until initialized is true. The edit calls setStopAt,
 * removeStopAt and swapStops write to _uiState. The collectors then fill slot 0 with the current
 * location and submit the stops as a draft itinerary, or clear it. Repository ride state sets
 * firstEditableStopIndex, which guards each edit. Place search and place fetching share one
 * autocomplete session token.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import androidx.lifecycle.viewModelScope
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.PlacesClient
import com.quaretia.empower.passenger.PassengerApplication
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.getPlace
import com.quaretia.empower.passenger.hasMinPlaceQueryLength
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.optional
import com.quaretia.empower.passenger.string
import com.quaretia.empower.passenger.toFetchPlaceRequest
import com.quaretia.empower.passenger.toFindAutocompletePredictionsRequest
import com.quaretia.empower.passenger.toPlace
import com.quaretia.empower.passenger.toPlaceSelections
import com.quaretia.empower.passenger.toPlacesSelections
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.core.logging.AppLogger
import com.quaretia.empower.passenger.core.model.Itinerary
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.passenger.core.model.isOnTripOrBooked
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.core.util.Geocoder
import com.quaretia.empower.shared.subscribeForResult
import com.quaretia.empower.shared.model.NextStop
import com.quaretia.empower.shared.model.Optional
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.model.Result
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MultiStopItineraryViewModel(
    private val places: PlacesClient,
    internal val passengerRepository: PassengerRepository,
    private val context: PassengerApplication,
    private val locationProvider: LocationProvider,
    private val geocoder: Geocoder,
    private val appLogger: AppLogger
) : PassengerViewModel() {

    /**
     * Shared by autocomplete requests and fetchPlace, and replaced after each successful fetch so
     * later searches start a new session.
     */
    private var token = AutocompleteSessionToken.newInstance()
    /**
     * Each getPlaces call increments this, and an autocomplete response is dropped if another call
     * came after it. Example: "ab" gets 1 and "abc" gets 2; if the response for 1 arrives last, 1
     * != 2 and it is ignored.
     */
    private var searchGeneration = 0

    /**
     * Starts with three empty slots and initialized false, so nothing reacts to this placeholder
     * state.
     */
    private val _uiState = MutableStateFlow(MultiStopItineraryUiState(initialized = false, stops = listOf(null, null, null)))
    val uiState: StateFlow<MultiStopItineraryUiState> = _uiState.asStateFlow()

    /**
     * Snapshot taken at construction, which restoreInitialItinerary puts back; it is null when the
     * repository had no itinerary.
     */
    private val initialItinerary = passengerRepository.itinerary.value?.data

    init {

        // Fill the first stop with the current location when it is empty
        viewModelScope.launch {
            // Only changes to stops pass through, so loading or search-result updates don't
            // trigger a location lookup.
            uiState
                .filter { state -> state.initialized }
                .distinctUntilChanged { old, new ->
                    old.stops == new.stops
                }
                .map { state -> state.stops }
                .collect { stops ->
                    if (stops.first() == null) {
                        loadCurrentLocation()
                    }
                }
        }

        // Mirrors every change of stops into the repository as a draft. Empty slots are dropped,
        // so [A, null, B] submits [A, B]. If no stops remain, or any remaining one has a null
        // place, the itinerary is cleared instead.
        viewModelScope.launch {
            uiState
                .filter { state -> state.initialized }
                .distinctUntilChanged { old, new ->
                    old.stops == new.stops
                }
                .map { state -> state.stops.filterNotNull() }
                .collect { stops ->
                    if (stops.isEmpty() || stops.any { stop -> stop.place == null }) {
                        passengerRepository.clearItinerary()
                    } else {
                        // The !! cannot fail here because the any check above ruled out null
                        // places.
                        val places = stops.map { stop -> stop.place!! }
                        passengerRepository.submitItinerary(
                            Itinerary(
                                places,
                                stops.first().selection == PlaceSelection.Current,
                                isDraft = true
                            )
                        )
                    }
                }
        }

        // Comparing only nextStop of the ride means other ride changes don't recompute the
        // editable index.
        safeSubscribe {
            Observables.combineLatest(
                passengerRepository.state,
                passengerRepository.ride
            )
                .distinctUntilChanged { (oldState, oldRide), (newState, newRide) ->
                    oldState == newState && oldRide.data?.nextStop == newRide.data?.nextStop
                }
                .subscribe { (state, ride) ->
                    if (state == PassengerState.RIDE_END) {
                        // The ride end only sets the flag, and firstEditableStopIndex keeps its
                        // last value.
                        _uiState.update { it.copy(rideEnded = true) }
                    } else {
                        // For any state other than RIDE_END, nothing changes while the ride has no
                        // data.
                        val currentRide = ride.data ?: return@subscribe
                        // IDLE and ESTIMATE make every stop editable.
                        val firstEditableStopIndex = if (state == PassengerState.IDLE || state == PassengerState.ESTIMATE) {
                            0
                        } else if (state.isOnTripOrBooked) {
                            // On trip or booked, an Enroute next stop is still editable, while an
                            // Arrived one is not. Example: Arrived at index 1 gives 2. Without a
                            // next stop the result is 1, so the first stop stays fixed.
                            currentRide.nextStop?.let { nextStop ->
                                when (nextStop.status) {
                                    NextStop.Status.Enroute -> nextStop.index
                                    NextStop.Status.Arrived -> nextStop.index + 1
                                }
                            } ?: 1
                        } else {
                           // Any other state blocks every edit, because no index reaches
                           // Int.MAX_VALUE.
                           Int.MAX_VALUE
                        }
                        _uiState.update { it.copy(firstEditableStopIndex = firstEditableStopIndex) }
                    }
                }
        }

        safeSubscribe {
            // A cancellation message ends the screen the same way RIDE_END does.
            passengerRepository.inbox.subscribe { message ->
                if (message.isCancellation()) {
                    _uiState.update { it.copy(rideEnded = true) }
                }
            }
        }

        safeSubscribe {
            // The result list is refreshed with new favorites only while it is showing favorites.
            // The current-location entry is kept only if it was already there.
            passengerRepository.favoritePlaces().subscribe { favorites ->
                val favoritePlaces = uiState.value.placesSearchResults
                if (favoritePlaces.none { it is PlaceSelection.Favorite }) {
                    // Don't update if the saved places aren't shown
                } else {
                    val includeCurrentLocation = favoritePlaces.any { it is PlaceSelection.Current }
                    _uiState.update { it.copy(
                        placesSearchResults = favorites.toPlacesSelections(includeCurrentLocation, context),
                        showGoogleAttribution = false
                    ) }
                }
            }
        }
    }

    fun initialize(
        initialStops: List<Place?>,
        editMode: Boolean
    ) {
        // Trims to three and pads with nulls, so [A] becomes [A, null, null]. Each slot is wrapped
        // with no selection.
        val stops = initialStops.take(3).toMutableList<Place?>()
        while (stops.size < 3) {
            stops.add(null)
        }
        _uiState.update {
            it.copy(
                initialized = true,
                stops = stops.map { place -> Stop.create(null, place) },
                initialPlaces = stops.filterNotNull(),
                editMode = editMode
            )
        }
    }

    /**
     * The null check inside update is needed because the user may fill slot 0 while the lookup
     * runs. A failure is only logged and leaves the slot empty.
     */
    private fun loadCurrentLocation() {
        safeSubscribe(getCurrentPlace().subscribe(
            { place ->
                _uiState.update {
                    val stops = it.stops.toMutableList()
                    // Only an empty slot 0 is filled; the other stops are kept.
                    if (stops[0] == null) {
                        stops[0] = Stop.create(PlaceSelection.Current, place)
                    }
                    it.copy(stops = stops)
                }
            },
            { throwable ->
                throwable.log(TAG, "Error loading current location address")
            }
        ))
    }

    /**
     * Waits up to 30 seconds for a location, then reverse geocodes it. singleOrError fails when
     * the geocoder yields no address or more than one.
     */
    private fun getCurrentPlace(): Single<Place> =
        locationProvider.getCurrentLocation(timeout = 30.seconds)
            .flatMap { location ->
                geocoder.fromLocation(location.latLng)
                    .singleOrError()
            }
            .map { address -> address.getPlace() }

    /**
     * The snapshot is put back only outside edit mode and only if it was not a draft. Otherwise
     * the itinerary is cleared, which also removes the drafts the collectors submitted.
     */
    fun restoreInitialItinerary() {
        if (!uiState.value.editMode && (initialItinerary != null && !initialItinerary.isDraft)) {
            passengerRepository.submitItinerary(initialItinerary)
        } else {
            passengerRepository.clearItinerary()
        }
    }

    /**
     * Does nothing unless at least two non-empty stops remain and all have places. Edit mode
     * requests a ride change and waits for the result. Otherwise a non-draft itinerary is
     * submitted and marked submitted at once.
     */
    fun submitItinerary() {
        val stops = uiState.value.stops.filterNotNull()
        if (stops.size > 1 && stops.none { it.place == null }) {
            val places = stops.map { it.place!! }
            if (uiState.value.editMode) {
                _uiState.update { it.copy(loading = true) }
                safeSubscribe {
                    // loading was set to true just before, and every outcome below resets it to
                    // false.
                    subscribeForResult(passengerRepository.startRideChange(places)) { result ->
                        when (result) {
                            is Result.Success -> {
                                val response = result.value
                                // A response that is not successful is turned into an error the UI
                                // can show, rather than marking the screen submitted.
                                if (response.isSuccessful) {
                                    _uiState.update { state -> state.copy(loading = false, submitted = true) }
                                } else {
                                    _uiState.update { state -> state.copy(loading = false, error = RideChangeError.fromResponse(response)) }
                                }
                            }
                            is Result.Error -> {
                                result.throwable.log(TAG)
                                _uiState.update { state ->
                                    state.copy(loading = false, error = RideChangeError.UnableToChangeRide)
                                }
                            }
                        }
                    }
                }
            } else {
                passengerRepository.submitItinerary(Itinerary(places, stops.first().selection == PlaceSelection.Current))
                _uiState.update { it.copy(submitted = true) }
            }
        }
    }

    fun dismissError() {
        _uiState.update { state ->
            state.copy(error = null)
        }
    }

    fun getPlaces(q: String, includeCurrentLocation: Boolean = false) {
        val generation = ++searchGeneration
        // Short queries, and the current-location label itself, show favorites instead. The
        // current-location entry is offered only if requested and a last location is known.
        if (q.hasMinPlaceQueryLength()
            && q != context.string(R.string.current_location)
        ) {
            places.findAutocompletePredictions(
                q.toFindAutocompletePredictionsRequest(token)
            ).addOnSuccessListener { response ->
                if (generation != searchGeneration) return@addOnSuccessListener
                // Autocomplete results replace the list and turn on Google attribution.
                val selections = response.toPlaceSelections().toMutableList()
                _uiState.update {
                    it.copy(
                        placesSearchResults = selections,
                        showGoogleAttribution = true
                    )
                }
            }
        } else {
            val showCurrentLocation = includeCurrentLocation && locationProvider.getLastLocation() != null
            loadFavoritePlaces(showCurrentLocation)
        }
    }

    /**
     * Loads the users saved places
     */
    private fun loadFavoritePlaces(includeCurrentLocation: Boolean = false) {
        // take(1) reads favorites once, and errors are ignored. Later changes reach the list
        // through the favorites subscription in init.
        safeSubscribe(
            passengerRepository.favoritePlaces()
                .take(1)
                .subscribe(
                    { places ->
                        _uiState.update {
                            it.copy(
                                placesSearchResults = places.toPlacesSelections(includeCurrentLocation, context),
                                showGoogleAttribution = false
                            )
                        }
                    },
                    { }
                )
        )
    }

    /**
     * Sets loading, resolves the selection asynchronously, then writes the slot. When the last
     * slot of a list shorter than three is filled, a new empty slot is appended.
     */
    fun setStopAt(index: Int, selection: PlaceSelection?) {
        // Stops before the first editable index cannot be changed
        if (index >= uiState.value.firstEditableStopIndex) {
            _uiState.update { it.copy(loading = true) }
            safeSubscribe(selection.toPlaceAsync()
                .subscribe(
                    { place ->
                        _uiState.update {
                            val stops = it.stops.toMutableList()
                            // A null selection resolves to an empty Optional, so the slot is
                            // rebuilt with a null place.
                            stops[index] = Stop.create(selection, place.data)
                            if (index == stops.size - 1 && stops.size < 3) {
                                stops.add(null)
                            }
                            it.copy(loading = false, stops = stops)
                        }
                    },
                    { t ->
                        t.log(TAG)
                        _uiState.update { it.copy(loading = false) }
                    }
                )
            )
        }
    }

    /**
     * Removes the slot and pads back to three, so [A, B, C] without index 1 becomes [A, C, null].
     * Lists of two or fewer slots are left as they are.
     */
    fun removeStopAt(index: Int) {
        // Stops before the first editable index cannot be removed
        if (index >= uiState.value.firstEditableStopIndex) {
            _uiState.update {
                val stops = it.stops.toMutableList()
                // Keep at least 3 slots in the UI
                if (stops.size > 2) {
                    stops.removeAt(index)
                    while (stops.size < 3) {
                        stops.add(null)
                    }
                }
                it.copy(stops = stops)
            }
        }
    }

    /**
     * Both indices must be editable. Swapping a null into slot 0 makes the collector load the
     * current location there.
     */
    fun swapStops(index1: Int, index2: Int) {
        // Stops before the first editable index cannot be swapped
        if (index1 >= uiState.value.firstEditableStopIndex && index2 >= uiState.value.firstEditableStopIndex) {
            _uiState.update {
                val stops = it.stops.toMutableList()
                val stop = stops[index1]
                stops[index1] = stops[index2]
                stops[index2] = stop
                it.copy(stops = stops)
            }
        }
    }

    /**
     * Current triggers a fresh location lookup, while Favorite and SelectedPin resolve at once.
     * Place fetches details with the session token, and a fetch failure goes to onError.
     */
    private fun PlaceSelection?.toPlaceAsync(): Single<Optional<Place>> =
        when (this) {
            is PlaceSelection.Current -> {
                getCurrentPlace()
                    .map { it.optional() }
            }
            is PlaceSelection.Favorite -> {
                Single.just(toPlace().optional())
            }
            is PlaceSelection.SelectedPin -> Single.just(place.optional())
            is PlaceSelection.Place -> {
                // The fetch request is sent when this function runs, before anyone subscribes to
                // the Single.
                val request = placeId.toFetchPlaceRequest(token, context)
                val task = places.fetchPlace(request)
                Single.create { subscriber ->
                    task.addOnSuccessListener { response ->
                        token = AutocompleteSessionToken.newInstance()
                        subscriber.onSuccess(response.place.toPlace(appLogger).optional())
                    }
                    task.addOnFailureListener(subscriber::onError)
                }
            }
            // A null selection resolves to an empty Optional. Any other selection type fails the
            // Single.
            null -> Single.just(Optional(null))
            else -> Single.error(Exception("Invalid place selection"))
        }

    companion object {

        private const val TAG = "MultiStopItineraryViewModel"
    }
}
