/*
 * Lists the subjects an AppEvent can target; outside dev mode, the subject is the last part of the
 * event name.
 */
package com.quaretia.empower.passenger.core.model

enum class AppEventSubject {
    info,
    emailClient
}
