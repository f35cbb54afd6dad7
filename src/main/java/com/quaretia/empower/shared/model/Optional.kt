package com.quaretia.empower.shared.model

/**
 * Wraps a value that may be null, because Rx subjects cannot emit null.
 */
data class Optional<T>(val data: T?)
