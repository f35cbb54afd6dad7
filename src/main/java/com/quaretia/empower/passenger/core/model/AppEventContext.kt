/*
 * Holds a single context string as its own value type.
 */
package com.quaretia.empower.passenger.core.model

data class AppEventContext(
    val context: String
)
