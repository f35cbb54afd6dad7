/*
 * Represents whether the system is usable: either Available, or Unavailable carrying contact
 * actions to call, email or share, with no actions by default.
 */
package com.quaretia.empower.passenger.feature.home

sealed interface SystemAvailability {
    data object Available : SystemAvailability

    data class Unavailable(
        val actions: List<Action> = emptyList(),
    ) : SystemAvailability {
        sealed interface Action {
            data class Call(val phone: String) : Action

            data class Email(val email: String?) : Action

            data class Share(val message: String) : Action
        }
    }
}
