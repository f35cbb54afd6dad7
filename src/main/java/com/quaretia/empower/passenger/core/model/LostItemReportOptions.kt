/*
 * Choices for a lost item report; the length limit is read from the JSON key
 * maxOtherDescriptionLength.
 */
package com.quaretia.empower.passenger.core.model

import com.google.gson.annotations.SerializedName

data class LostItemReportOptions(
    val itemTypeOptions: List<String>,
    val itemLocationOptions: List<String>,
    val otherItemType: String?,
    @SerializedName("maxOtherDescriptionLength") val maxOtherItemDescriptionLength: Int
)
