/*
 * Immutable holder for the Place that a destination change targets.
 */
package com.quaretia.empower.passenger.core.model

import com.quaretia.empower.shared.model.Place

data class DestinationChange(val destination: Place)
