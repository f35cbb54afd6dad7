/*
 * Lists the actions an AppEvent can record; each constant's name appears in event names.
 */
package com.quaretia.empower.passenger.core.model

enum class AppEventAction {
    open,
}
