/*
 * Holds the display flags for one configuration, plus an optional picture path and relative height
 * that default to null.
 */
package com.quaretia.empower.passenger.core.model

data class PoliticalEmailToolRiderConfigurationItem(
    val showsMenuItem: Boolean,
    val opensFromNotification: Boolean,
    val pictureUrlPath: String? = null,
    val relativePictureHeight: Int? = null,
)
