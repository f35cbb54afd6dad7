package com.quaretia.empower.passenger.feature.map

import androidx.lifecycle.MutableLiveData

/**
 * Relays map UI events, such as a click on the my-location button.
 */
class MapCoordinator {
    val myLocationClick = MutableLiveData<Boolean>()

    fun onClickMyLocation() {
        // postValue can be called off the main thread; posts made before dispatch may merge into
        // one.
        myLocationClick.postValue(true)
    }
}
