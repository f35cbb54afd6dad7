/*
 * Display settings for the tool; the picture path and relative height are optional and default to
 * null.
 */
package com.quaretia.empower.passenger.core.model

data class PoliticalEmailToolConfigurationItem(val showsMenuItem: Boolean,
                                               val opensFromNotification: Boolean,
                                               val pictureUrlPath: String? = null,
                                               val relativePictureHeight: Int? = null)
