/*
 * Backs the favorites screens by holding the saved favorites, running place autocomplete, and
 * resolving a chosen prediction into a Place. Favorites come from a repository stream subscribed
 * in init. Search results and the selected place are posted to LiveData from Places task
 * callbacks. All autocomplete requests and the follow-up fetch share one session token, which is
 * replaced only after a fetch succeeds. Save and delete calls return LiveData that wrap the
 * repository call.
 */
package com.quaretia.empower.passenger.feature.favoriteplaces

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.toLiveData
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.quaretia.empower.passenger.PassengerApplication
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.logging.AppLogger
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.hasMinPlaceQueryLength
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.toFetchPlaceRequest
import com.quaretia.empower.passenger.toPlace
import com.quaretia.empower.passenger.toPlaceSelections
import com.quaretia.empower.shared.model.Place
import io.reactivex.BackpressureStrategy
import retrofit2.Response

class FavoritesViewModel(
    private val places: PlacesClient,
    private val passengerRepository: PassengerRepository,
    private val context: PassengerApplication,
    private val appLogger: AppLogger
) : PassengerViewModel() {
    private val favorites = MutableLiveData<List<FavoritePlace>>()
    private val searchResults = MutableLiveData<List<PlaceSelection.Place>>()
    private val placeSelected = MutableLiveData<Place>()
    /**
     * The token is reused by every getRequest and by onPlaceSelected. It is renewed only when a
     * fetch succeeds, so a failed fetch leaves the same session open.
     */
    private var token = AutocompleteSessionToken.newInstance()
    /**
     * Each call to search increments this counter, including calls with short queries. A callback
     * posts only if its captured value still matches. For example, "ab" gets 1 and "abc" gets 2,
     * so a late response for "ab" is dropped.
     */
    private var searchGeneration = 0

    init {
        safeSubscribe(
            passengerRepository.favoritePlaces().subscribe(
                { result -> favorites.postValue(result.toMutableList())  },
                { error -> error.log() }
            )
        )
    }

    fun getFavorites(): MutableLiveData<List<FavoritePlace>> = favorites

    fun getSearchResults(): MutableLiveData<List<PlaceSelection.Place>> = searchResults

    fun getPlaceSelected(): MutableLiveData<Place> = placeSelected

    fun search(q: String) {
        val generation = ++searchGeneration
        if (q.hasMinPlaceQueryLength()) {
            // No failure listener is attached, so a failed lookup posts nothing and the previous
            // results remain.
            val task = places.findAutocompletePredictions(getRequest(q))
            task.addOnSuccessListener { response ->
                if (generation == searchGeneration) {
                    searchResults.postValue(convertResponse(response))
                }
            }
        } else {
            // A query below the minimum length clears the results without calling the Places API.
            searchResults.postValue(listOf())
        }
    }

    private fun getRequest(query: String): FindAutocompletePredictionsRequest = FindAutocompletePredictionsRequest.builder()
        .setSessionToken(token)
        .setCountries(listOf("us"))
        .setQuery(query)
        .build()

    private fun convertResponse(response: FindAutocompletePredictionsResponse): List<PlaceSelection.Place> = response.toPlaceSelections()

    fun onPlaceSelected(place: PlaceSelection.Place) {
        val task = places.fetchPlace(place.placeId.toFetchPlaceRequest(token, context))
        task.addOnSuccessListener { response ->
            token = AutocompleteSessionToken.newInstance()
            val toPlace = response.place.toPlace(appLogger)
            // If the conversion yields null, nothing is posted, but the token has already been
            // renewed.
            if (toPlace != null) {
                placeSelected.postValue(toPlace)
            }
        }
    }

    /**
     * Builds a new FavoritePlace from the name and place and hands the old entry to the repository
     * to replace. Through toLiveData, the call only subscribes once the returned LiveData gets an
     * active observer.
     */
    fun saveFavorite(favoriteName: String, place: Place, oldFavorite: FavoritePlace): LiveData<Response<Void>> =
        passengerRepository.updateFavoritePlace(FavoritePlace(favoriteName, place), oldFavorite).toFlowable(BackpressureStrategy.LATEST)
            .toLiveData()

    fun deleteFavorite(favoritePlace: FavoritePlace): LiveData<Response<Void>> =
        passengerRepository.removeFavoritePlace(favoritePlace).toFlowable(BackpressureStrategy.LATEST)
            .toLiveData()

    /**
     * Returns true when the entry is home or work, or one of their add placeholders. Purely custom
     * entries return false.
     */
    fun isPresetFavorite(favorite: FavoritePlace): Boolean =
        favorite.isAddHome(context) ||
        favorite.isAddWork(context) ||
        favorite.isHome(context) ||
        favorite.isWork(context)
}
