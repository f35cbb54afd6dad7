/*
 * Adapts a two-argument key function into an index-only one by looking up the place at that index
 * in items.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import com.quaretia.empower.passenger.core.model.PlaceSelection

private class ItemKeyLambda(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<PlaceSelection>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
