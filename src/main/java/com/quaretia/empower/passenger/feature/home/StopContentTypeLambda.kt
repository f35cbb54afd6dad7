/*
 * Returns null as the content type for every stop index, after indexing items.
 */
package com.quaretia.empower.passenger.feature.home

import com.quaretia.empower.shared.model.StopInfo

private class StopContentTypeLambda(val items: List<StopInfo>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index].let { null }
    }
}
