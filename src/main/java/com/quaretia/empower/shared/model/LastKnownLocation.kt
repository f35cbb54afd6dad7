package com.quaretia.empower.shared.model

import com.google.android.gms.maps.model.LatLng

/**
 * A device fix as stored in preferences: where, when it was taken (ms), its accuracy (m), when it
 * was saved (ms) and the provider.
 */
data class LastKnownLocation(
    val latLng: LatLng,
    val time: Long,
    val accuracy: Double,
    val savedAt: Long,
    val provider: String,
)
