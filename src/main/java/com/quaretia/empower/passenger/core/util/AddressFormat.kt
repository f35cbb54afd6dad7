package com.quaretia.empower.passenger.core.util

import android.location.Address

/**
 * The address on one line, its lines joined by ", " (or its coordinates when it has none).
 */
fun format(address: Address): String {
    val lines = (0..address.maxAddressLineIndex).mapNotNull { address.getAddressLine(it) }
    return if (lines.isNotEmpty()) lines.joinToString(", ") else "${address.latitude}, ${address.longitude}"
}
