package com.quaretia.empower.shared.model

import java.util.Date

/**
 * One leg of a route, ending at a stop: its arrival time, distance (m) and duration (s).
 */
data class RideLeg(
    val eta: Date?,
    val distance: Double?,
    val duration: Double?,
)
