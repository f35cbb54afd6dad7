/*
 * Holds a lost-item report's entries and checks that type and location are filled in.
 */
package com.quaretia.empower.passenger.feature.lostitem

data class LostItemInfo(
    val itemType: String,
    val itemLocation: String,
    val otherItemDescription: String? = null,
) {
    fun isValid(otherItemType: String?): Boolean {
        if (itemType.isBlank() || itemLocation.isBlank()) {
            return false
        }

        // Choosing the other type also requires a non-blank description.
        if (itemType == otherItemType && otherItemDescription.isNullOrBlank()) {
            return false
        }

        return true
    }
}
