/*
 * Converts directions-library coordinates to Android map coordinates, keeping order and values.
 */
package com.quaretia.empower.passenger.feature.map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.model.LatLng as DirectionsLatLng

internal fun List<DirectionsLatLng>.toBaseLatLng() = this.map { LatLng(it.lat, it.lng) }
