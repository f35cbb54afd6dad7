package com.quaretia.empower.passenger.feature.home

/**
 * These fragment tags must stay distinct from one another.
 */
private const val TAG_FRAGMENT_BOTTOM = "fragment_bottom"
private const val TAG_FRAGMENT_DRIVER_STATUS = "fragment_driver_status"
private const val TAG_FRAGMENT_ITINERARY_WIDGET = "fragment_itinerary_widget"
