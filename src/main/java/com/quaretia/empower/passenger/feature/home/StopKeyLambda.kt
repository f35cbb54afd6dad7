/*
 * Builds a list key for an index by passing that index and its stop to key.
 */
package com.quaretia.empower.passenger.feature.home

import com.quaretia.empower.shared.model.StopInfo

private class StopKeyLambda(private val key: (Int, StopInfo) -> Any, val items: List<StopInfo>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
