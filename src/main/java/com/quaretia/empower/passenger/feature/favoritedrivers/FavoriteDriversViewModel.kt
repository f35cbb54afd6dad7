/*
 * Loads the favorite drivers into LiveData when the model is built, and deletes one of them by
 * list position. A deletion reports progress through loading and success through deletion. Each
 * subscription is passed to safeSubscribe.
 */
package com.quaretia.empower.passenger.feature.favoritedrivers

import androidx.lifecycle.MutableLiveData

import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.FavoriteDriver
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log

class FavoriteDriversViewModel(private val passengerRepository: PassengerRepository) : PassengerViewModel() {

    val drivers = MutableLiveData<List<FavoriteDriver>>()

    val loading = MutableLiveData<Boolean>()
    val deletion = MutableLiveData<Boolean>()

    /**
     * Starts on construction. postValue lets results arrive from any thread. On error the failure
     * is only logged and drivers keeps its last value, or none.
     */
    init {
        passengerRepository.favoriteDrivers()
                .subscribe({ drivers.postValue(it) }, { it.log() })
                .also { safeSubscribe(it) }
    }

    /**
     * A null index, an index outside the current list, or no list yet does nothing. Loading is set
     * back to false on both success and error. Deletion is posted only for a successful response,
     * and drivers is not refreshed here.
     */
    fun deleteFavoriteDriver(index: Int?) {
        index?.let { pos ->
            val driver = drivers.value?.getOrNull(pos) ?: return@let
            loading.postValue(true)
            passengerRepository.deleteFavoriteDriver(driver)
                    .subscribe({ response ->
                        loading.postValue(false)
                        if (response.isSuccessful) {
                            deletion.postValue(true)
                        }
                    }, {
                        it.log()
                        loading.postValue(false)
                    })
                    .also { safeSubscribe(it) }
        }
    }
}
