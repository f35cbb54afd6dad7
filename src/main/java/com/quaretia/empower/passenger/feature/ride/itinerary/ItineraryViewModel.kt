/*
 * Holds the pickup and destination for a two-stop ride and fills the search lists the passenger
 * picks them from: Google Places autocomplete predictions, favorite places, a map pin, or the
 * device's reverse-geocoded current location. Repository streams set the stops from an existing
 * itinerary, or start a current-location lookup when there is none, and they flag when the ride
 * ends. The search methods fill `fromPlaces` and `toPlaces`, and the set methods update the stop
 * LiveData. Once both stops are known, the itinerary is submitted and `complete` is raised.
 * `confirmTo` instead asks the repository to change the destination of a ride already under way.
 * One autocomplete session token is shared by searches and place fetches and is renewed after each
 * fetch, and every LiveData is written with `postValue`, so updates arrive asynchronously.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.PlacesClient
import com.quaretia.empower.passenger.PassengerApplication
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.core.logging.AppLogger
import com.quaretia.empower.passenger.core.model.Itinerary
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.core.util.Geocoder
import com.quaretia.empower.passenger.hasMinPlaceQueryLength
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.getPlace
import com.quaretia.empower.passenger.string
import com.quaretia.empower.passenger.toFetchPlaceRequest
import com.quaretia.empower.passenger.toFindAutocompletePredictionsRequest
import com.quaretia.empower.passenger.toPlace
import com.quaretia.empower.passenger.toPlaceSelections
import com.quaretia.empower.passenger.toPlacesSelections
import com.quaretia.empower.shared.model.Place
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ItineraryViewModel(
    private val places: PlacesClient,
    private val passengerRepository: PassengerRepository,
    private val context: PassengerApplication,
    private val locationProvider: LocationProvider,
    private val geocoder: Geocoder,
    private val appLogger: AppLogger
) : PassengerViewModel() {

    companion object {
        private const val TAG = "ItineraryViewModel"
    }

    /**
     * Last geocoded current location, set only by `loadCurrentLocation`. Stops are compared to it
     * by equality to flag a current-location pickup, so nothing matches before the first lookup
     * succeeds.
     */
    private var currentLocation: Place? = null

    val fromPlaces = MutableLiveData<List<PlaceSelection>>()
    val toPlaces = MutableLiveData<List<PlaceSelection>>()
    /**
     * Starts false and is posted true only when a list is filled with autocomplete predictions;
     * every favorites path posts false.
     */
    val showGoogleAttribution: MutableLiveData<Boolean> = MutableLiveData(false)
    val complete = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<RideChangeError>()
    val rideEnded = MutableLiveData<Boolean>()

    /**
     * Session token used by autocomplete requests and by the following `fetchPlace`. It is
     * replaced after each successful fetch, so the next search opens a new session.
     */
    private var token = AutocompleteSessionToken.newInstance()
    /**
     * Each search call bumps its field's counter and captures the new value. A callback whose
     * value no longer matches is dropped: typing "ai" (generation 1) then "air" (generation 2)
     * discards a late reply for "ai". The favorites branch also bumps it, so a pending prediction
     * reply cannot overwrite favorites.
     */
    private var fromSearchGeneration = 0
    private var toSearchGeneration = 0
    private val _fromPlace = MutableLiveData<Place?>(null)
    private val _toPlace = MutableLiveData<Place?>(null)
    val fromPlace: LiveData<Place?> = _fromPlace
    val toPlace: LiveData<Place?> = _toPlace

    /**
     * Snapshot in pickup, destination order; either entry may be null while its stop is unset or
     * still loading.
     */
    val selectedStops: List<Place?>
        get() = listOf(_fromPlace.value, _toPlace.value)

    init {
        // An itinerary with data sets both stops from it. An emission without data starts a new
        // current-location lookup each time.
        safeSubscribe(
            passengerRepository.itinerary.subscribe {
                it.data?.let { itinerary ->
                    _fromPlace.postValue(itinerary.getPickup())
                    _toPlace.postValue(itinerary.getDestination())
                } ?: loadCurrentLocation()
            }
        )
        // `distinctUntilChanged` keeps repeated identical states from reposting; a cancellation
        // message in the inbox ends the ride the same way.
        safeSubscribe {
            passengerRepository.state.distinctUntilChanged().subscribe {
                if (it == PassengerState.RIDE_END) {
                    rideEnded.postValue(true)
                }
            }
        }
        safeSubscribe {
            passengerRepository.inbox.subscribe {
                if (it.isCancellation()) rideEnded.postValue(true)
            }
        }
        // A favorites change rebuilds a list only while that list is showing favorites, keeping
        // whether it had a Current entry. Lists showing predictions are left alone.
        safeSubscribe {
            passengerRepository.favoritePlaces().subscribe { places ->
                val fromSelections = fromPlaces.value.orEmpty()
                if (fromSelections.any { it is PlaceSelection.Favorite }) {
                    fromPlaces.postValue(
                        places.toPlacesSelections(
                            includeCurrentLocation = fromSelections.any { it is PlaceSelection.Current },
                            context = context
                        )
                    )
                    showGoogleAttribution.postValue(false)
                }
                val toSelections = toPlaces.value.orEmpty()
                if (toSelections.any { it is PlaceSelection.Favorite }) {
                    toPlaces.postValue(
                        places.toPlacesSelections(
                            includeCurrentLocation = toSelections.any { it is PlaceSelection.Current },
                            context = context
                        )
                    )
                    showGoogleAttribution.postValue(false)
                }
            }
        }
    }

    /**
     * Gets a fix with a 30-second timeout, reverse geocodes it, then stores the place, sets it as
     * pickup and tries to submit with the current destination. Failures are only logged, so the
     * pickup keeps its previous value, which is null after `setFrom`.
     */
    private fun loadCurrentLocation() {
        safeSubscribe(
            locationProvider.getCurrentLocation(timeout = 30.toDuration(DurationUnit.SECONDS))
                .flatMapObservable { location ->
                    geocoder.fromLocation(location.latLng)
                }
                .subscribe(
                    { current ->
                        val place = current.getPlace()
                        currentLocation = place
                        _fromPlace.postValue(place)
                        checkItineraryCreation(place, _toPlace.value)
                    },
                    { throwable ->
                        throwable.log(TAG, "Error loading current location address")
                    }
                )
        )
    }

    fun getFromPlaces(q: String) {
        val generation = ++fromSearchGeneration
        // A query equal to the current-location label is treated like a short query, so that text
        // shows favorites instead of starting a search.
        if (q.hasMinPlaceQueryLength() && q != context.string(R.string.current_location)) {
            places.findAutocompletePredictions(q.toFindAutocompletePredictionsRequest(token))
                .addOnSuccessListener { response ->
                    if (generation != fromSearchGeneration) return@addOnSuccessListener
                    val selectedPlaces = response.toPlaceSelections().toMutableList<PlaceSelection>()
                    // The Current entry is appended after the predictions only when a last known
                    // location exists.
                    if (locationProvider.getLastLocation() != null) {
                        selectedPlaces.add(PlaceSelection.Current)
                    }
                    fromPlaces.postValue(selectedPlaces)
                    showGoogleAttribution.postValue(true)
                }
        } else {
            // Only the pickup list can offer Current; the destination list never does.
            loadFavoritePlaces(fromPlaces, includeCurrentLocation = locationProvider.getLastLocation() != null)
            showGoogleAttribution.postValue(false)
        }
    }

    fun getToPlaces(q: String) {
        val generation = ++toSearchGeneration
        if (q.hasMinPlaceQueryLength()) {
            places.findAutocompletePredictions(q.toFindAutocompletePredictionsRequest(token))
                .addOnSuccessListener { response ->
                    if (generation != toSearchGeneration) return@addOnSuccessListener
                    val selectedPlaces = response.toPlaceSelections().toMutableList()
                    toPlaces.postValue(selectedPlaces)
                    showGoogleAttribution.postValue(true)
                }
        } else {
            loadFavoritePlaces(toPlaces)
            showGoogleAttribution.postValue(false)
        }
    }

    /**
     * Takes a single emission from the favorites stream. On error nothing is posted, so the list
     * keeps what it had.
     */
    private fun loadFavoritePlaces(
        liveData: MutableLiveData<List<PlaceSelection>>,
        includeCurrentLocation: Boolean = false
    ) {
        safeSubscribe(
            passengerRepository.favoritePlaces()
                .take(1)
                .subscribe(
                    {
                        liveData.postValue(
                            it.toPlacesSelections(
                                includeCurrentLocation = includeCurrentLocation,
                                context = context
                            )
                        )
                    },
                    {
                        // Errors are ignored
                    }
                )
        )
    }

    /**
     * Clears the pickup first, so observers see null until the chosen source resolves. Current and
     * Place selections resolve asynchronously, and a failed fetch or lookup leaves the pickup
     * null.
     */
    fun setFrom(placeSelection: PlaceSelection) {
        _fromPlace.postValue(null)
        if (placeSelection is PlaceSelection.Current) {
            loadCurrentLocation()
        } else if (placeSelection is PlaceSelection.Favorite) {
            placeSelection.toPlace()?.let {
                _fromPlace.postValue(it)
                checkItineraryCreation(it, _toPlace.value)
            }
        } else if (placeSelection is PlaceSelection.SelectedPin) {
            placeSelection.place.let {
                _fromPlace.postValue(it)
                checkItineraryCreation(it, _toPlace.value)
            }
        } else if (placeSelection is PlaceSelection.Place) {
            // Fetches the details for the chosen prediction with the same session token. A place
            // that `toPlace` cannot convert is ignored.
            places.fetchPlace(placeSelection.placeId.toFetchPlaceRequest(token, context))
                .addOnSuccessListener {
                    token = AutocompleteSessionToken.newInstance()
                    it.place.toPlace(appLogger)
                        ?.let { place ->
                            _fromPlace.postValue(place)
                            checkItineraryCreation(place, _toPlace.value)
                        }
                }
        }
    }

    /**
     * Edit-ride path: does not touch `_toPlace` and starts a ride change straight from the
     * selection. A Current selection does nothing here.
     */
    fun confirmTo(placeSelection: PlaceSelection) {
        if (placeSelection is PlaceSelection.Favorite) {
            placeSelection.toPlace()?.let {
                startDestinationChange(it)
            }
        } else if (placeSelection is PlaceSelection.Place) {
            places.fetchPlace(placeSelection.placeId.toFetchPlaceRequest(token, context))
                .addOnSuccessListener {
                    token = AutocompleteSessionToken.newInstance()
                    it.place.toPlace(appLogger)?.let(::startDestinationChange)
                }
        } else if (placeSelection is PlaceSelection.SelectedPin) {
            startDestinationChange(placeSelection.place)
        }
    }

    fun setToPlace(place: Place) {
        _toPlace.postValue(place)
    }

    /**
     * With `editRideFlow` true only the destination LiveData changes and no itinerary is
     * submitted. A Current selection does nothing.
     */
    fun setTo(placeSelection: PlaceSelection, editRideFlow: Boolean) {
        if (placeSelection is PlaceSelection.Favorite) {
            placeSelection.toPlace()?.let {
                _toPlace.postValue(it)
                // Reads the pickup's applied value; a pickup posted but not yet delivered is not
                // seen here.
                if (!editRideFlow) checkItineraryCreation(_fromPlace.value, it)
            }
        } else if (placeSelection is PlaceSelection.Place) {
            places.fetchPlace(placeSelection.placeId.toFetchPlaceRequest(token, context))
                .addOnSuccessListener {
                    token = AutocompleteSessionToken.newInstance()
                    it.place.toPlace(appLogger)?.let { place ->
                        _toPlace.postValue(place)
                        if (!editRideFlow) checkItineraryCreation(_fromPlace.value, place)
                    }
                }
        } else if (placeSelection is PlaceSelection.SelectedPin) {
            placeSelection.place.let {
                _toPlace.postValue(it)
                if (!editRideFlow) checkItineraryCreation(_fromPlace.value, it)
            }
        }
    }

    /**
     * Submits only when both stops are non-null. The pickup is marked as current location when it
     * equals `currentLocation`. For example, a pickup from the location lookup plus a favorite
     * destination gives true, while a favorite pickup gives false unless it equals the stored
     * place.
     */
    private fun checkItineraryCreation(fromPlace: Place?, toPlace: Place?) {
        if (fromPlace != null && toPlace != null) {
            passengerRepository.submitItinerary(
                Itinerary(
                    listOf(
                        fromPlace,
                        toPlace
                    ),
                    isPickupCurrentLocation = fromPlace == currentLocation
                )
            )
            complete.postValue(true)
        }
    }

    /**
     * Sends the stops as pickup then new destination, and the pickup must already hold a value. A
     * successful response raises `complete`, an unsuccessful one posts an error mapped from the
     * response, and a thrown error posts `UnableToChangeRide`. `loading` is cleared in every
     * outcome.
     */
    private fun startDestinationChange(place: Place) {
        loading.postValue(true)
        safeSubscribe {
            passengerRepository.startRideChange(listOf(_fromPlace.value!!, place))
                .subscribe(
                    { response ->
                        loading.postValue(false)
                        if (response.isSuccessful) {
                            complete.postValue(true)
                        } else {
                            error.postValue(RideChangeError.fromResponse(response))
                        }
                    },
                    {
                        error.postValue(RideChangeError.UnableToChangeRide)
                        loading.postValue(false)
                    }
                )
        }
    }

    /**
     * False until a current location has been loaded, because `currentLocation` starts null.
     */
    fun isCurrentLocation(place: Place): Boolean = place == currentLocation

    /**
     * Posting null tells observers there is no error left to show.
     */
    fun dismissError() {
        error.postValue(null)
    }
}
