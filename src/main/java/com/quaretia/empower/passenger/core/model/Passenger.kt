/*
 * Passenger account state mapped with Gson annotations; two nullable JSON flags stay private and
 * are exposed through non-null getters that supply defaults.
 */
package com.quaretia.empower.passenger.core.model

import com.google.gson.annotations.SerializedName
import com.quaretia.empower.shared.model.Operation
import java.util.Date

data class Passenger(
    val newMessages: Boolean,
    val operations: List<Operation>,
    val credits: Int,
    val status: String,
    val statusFlag: String?,
    val inboxUrl: String,
    val deleteRequestedDateTime: Date?,
    val minAppVersion: String?,
    val lockedCategory: String?,
    val isLowRiskMultiAccount: Boolean?,
    val region: String?,
    val currentRegion: String?,
    @SerializedName("systemAvailable") private val _systemAvailable: Boolean?,
    @SerializedName("agreedToAUP") private val _agreedToAUP: Boolean?
) {
    /**
     * A missing systemAvailable value counts as available (true), while a missing agreedToAUP
     * value below counts as not agreed (false).
     */
    val systemAvailable: Boolean
        get() = _systemAvailable ?: true

    val agreedToAUP: Boolean
        get() = _agreedToAUP ?: false
}
