/*
 * Success holds the value; Error holds a Throwable and fits any Result<T>.
 */
package com.quaretia.empower.shared.model

sealed class Result<out T> {
    data class Success<T>(val value: T) : Result<T>()
    data class Error(val throwable: Throwable) : Result<Nothing>()
}
