/*
 * Maps each list index to a null content type; the index must lie within items, since items[index]
 * is read first.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import com.quaretia.empower.passenger.core.model.PlaceSelection

private class ItemContentTypeLambda(
    private val items: List<PlaceSelection>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
