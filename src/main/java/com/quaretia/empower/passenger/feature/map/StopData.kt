/*
 * A stop's map position, plus an ETA that defaults to absent.
 */
package com.quaretia.empower.passenger.feature.map

import com.google.android.gms.maps.model.LatLng
import java.util.Date

data class StopData(
    val latLng: LatLng,
    val eta: Date? = null,
)
