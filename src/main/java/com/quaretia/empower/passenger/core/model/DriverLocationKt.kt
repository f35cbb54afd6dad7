@file:JvmName("DriverLocationKt")

package com.quaretia.empower.passenger.core.model

import com.google.android.gms.maps.model.LatLng
import com.quaretia.empower.shared.model.latLng

//region Android MapsSDK
val DriverLocation.latLng: LatLng
    get() = location.latLng
//endregion
