/*
 * Request bodies for starting a change of stops and for deciding on one.
 */
package com.quaretia.empower.shared.model

data class RideChangeStartPayload(val stops: List<Place>)

data class RideChangeDecisionPayload(val changeId: String, val decision: RideChangeStatus)
