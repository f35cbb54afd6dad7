/*
 * Describes a vehicle; every field is nullable, so any of them may be absent.
 */
package com.quaretia.empower.shared.model

data class VehicleInfo(
    val numSeatBelts: Int?,
    val color: String?,
    val plate: String?,
    val make: String?,
    val model: String?,
    val premium: Boolean?,
    val isXl: Boolean?,
)
