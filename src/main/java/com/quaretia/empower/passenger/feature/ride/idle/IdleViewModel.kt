/*
 * Backs the idle ride screen by exposing the passenger's first name, the repository state, a
 * home/work favorites pair and a loading flag as LiveData. On construction it seeds favorites from
 * persisted places, subscribes to the repository's profile and state streams, then calls
 * getProfile(false). Each state other than UNKNOWN starts an advertising-id fetch, whose result
 * goes to updateSessionKey, and a favorites reload when the repository permits it. Selecting a
 * favorite geocodes the current location and submits a two-stop itinerary from that address to the
 * favorite.
 */
package com.quaretia.empower.passenger.feature.ride.idle

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.core.model.Itinerary
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.core.util.Geocoder
import com.quaretia.empower.passenger.getPlace
import com.quaretia.empower.shared.model.LastKnownLocation
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IdleViewModel(
    private val authPreferences: AuthPreferences,
    val passengerRepository: PassengerRepository,
    private val locationProvider: LocationProvider,
    val context: Context,
    private val geocoder: Geocoder
) : PassengerViewModel() {

    val userName = MutableLiveData<String>()
    val state = MutableLiveData<PassengerState>()
    val favorites = MutableLiveData<List<FavoritePlace>>()
    val loading = MutableLiveData<Boolean>()

    companion object {
        private const val TAG = "IdleViewModel"
    }

    init {
        safeSubscribe(
            passengerRepository.profile
                .subscribe(
                    {
                        userName.postValue(it.firstName)
                    }
                )
        )
        // Persisted places are posted before any subscription, so favorites can hold a value
        // before favoritePlaces() emits.
        postFilteredPlaces(passengerRepository.getPersistedPlaces())


        // handle state changes
        safeSubscribe(
            passengerRepository.state
                .subscribe {
                    // UNKNOWN skips the ad-id fetch and favorites reload, but the state is still
                    // posted below.
                    if (it != PassengerState.UNKNOWN) {
                        MainScope().launch {
                            getAdId()
                        }
                        loadFavorites()
                    }
                    state.postValue(it)
                }
        )

        passengerRepository.getProfile(false)
    }

    /**
     * The inner launch is a child of the withContext scope, so this returns only after the fetch
     * and updateSessionKey complete on the IO dispatcher.
     */
    suspend fun getAdId() = withContext(Dispatchers.IO) {
        launch {
            (try {
                val adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)

                adIdInfo.id    //in case of failing play service we will be getting null value.
            } catch (e: Exception) {
                Log.d("Advertising-ID", " Exception in ad id Fetch")
                // A failed lookup yields null, and updateSessionKey is still called with that
                // null.
                null
            }).also {
                passengerRepository.updateSessionKey(it)
            }
        }
    }


    private fun loadFavorites()
    {
        // When the repository refuses, favorites keeps whatever postFilteredPlaces last posted.
        if (!passengerRepository.canRequestFavorites()) {
            return
        }

        safeSubscribe(
            passengerRepository
                .favoritePlaces()
                .subscribe(
                    {
                        postFilteredPlaces(it)
                    }
                )
        )
    }


    // Posts the home and work entries (or their "add" placeholders) once both are present
    private fun postFilteredPlaces(favoritePlaces: List<FavoritePlace>) {
        // An empty list posts nothing, leaving the previous favorites value in place.
        if (!favoritePlaces.isEmpty()) {
            // A real home entry wins over the add-home placeholder, and work is chosen the same
            // way.
            val home = favoritePlaces.find {
                it.isHome(context)
            } ?: favoritePlaces.find {
                it.isAddHome(context)
            }

            val work = favoritePlaces.find {
                it.isWork(context)
            } ?: favoritePlaces.find {
                it.isAddWork(context)
            }


            // Both slots must resolve; for example, a list holding a home entry but no work or
            // add-work entry posts nothing.
            if (home != null && work != null) {
                favorites.postValue(listOf(home, work))
            }
        }
    }

    fun favoriteSelected(currentLocation: LastKnownLocation, favorite: FavoritePlace) {
        // loading is set here and cleared on both the error and success paths below.
        loading.postValue(true)
        safeSubscribe {
            // singleOrError turns a geocoder stream that emits no item, or more than one, into an
            // error, which goes to onError.
            geocoder.fromLocation(currentLocation.latLng).singleOrError()
                .subscribeBy(
                    onError = {
                        Log.e(TAG, "Error getting current location address", it)
                        loading.postValue(false)
                    },
                    onSuccess = {
                        val currentFav = it.getPlace()
                        passengerRepository.submitItinerary(
                            Itinerary(
                                listOf(
                                    currentFav,
                                    favorite.place!!
                                )
                            )
                        )
                        loading.postValue(false)
                    }
                )
        }
    }

    /**
     * Delegates to the location provider.
     */
    fun getCurrentLocation() = locationProvider.getLastLocation()
}
