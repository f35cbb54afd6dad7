/*
 * Wraps the nullable URL of the driver photo in a past ride's driver info.
 */
package com.quaretia.empower.shared.model

data class RideHistoryImage(val imageUrl: String?)
