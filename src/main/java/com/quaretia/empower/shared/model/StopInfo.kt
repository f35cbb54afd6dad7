package com.quaretia.empower.shared.model

import java.util.Date

/**
 * A stop of a trip with the time the car is expected there.
 */
data class StopInfo(val place: Place, val eta: Date?)
