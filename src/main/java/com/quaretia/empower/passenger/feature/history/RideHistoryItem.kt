/*
 * One list entry: a date header when ride is null, otherwise a ride row.
 */
package com.quaretia.empower.passenger.feature.history

import com.quaretia.empower.shared.model.RideHistory

data class RideHistoryItem(
  val date: String? = null,
  val ride: RideHistory? = null
) {
  fun isRide(): Boolean = ride != null
}
