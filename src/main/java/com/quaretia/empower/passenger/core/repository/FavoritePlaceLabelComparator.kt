package com.quaretia.empower.passenger.core.repository

import com.quaretia.empower.passenger.core.model.FavoritePlace

import kotlin.comparisons.compareValues

/**
 * Comparator for sorting [FavoritePlace]s by their [FavoritePlace.label]s in ascending order.
 */
private class FavoritePlaceLabelComparator : Comparator<FavoritePlace> {
    /**
     * compareValues puts a null label before any non-null one.
     */
    override fun compare(
        a: FavoritePlace,
        b: FavoritePlace,
    ): Int = compareValues(a.label, b.label)
}
