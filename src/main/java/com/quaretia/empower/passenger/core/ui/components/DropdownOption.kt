/*
 * Pairs a shown label with the typed value it selects.
 */
package com.quaretia.empower.passenger.core.ui.components

data class DropdownOption<T>(
    val label: String,
    val value: T,
)
