package com.quaretia.empower.passenger.feature.ride.estimate

import androidx.lifecycle.Observer

/**
 * Wraps a plain function so it can be registered as a LiveData observer.
 */
internal class FareEstimateObserver<T>(private val function: (T) -> Unit) : Observer<T> {

    override fun onChanged(t: T) {
        function(t)
    }

    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        return other is FareEstimateObserver<*> && function == other.function
    }

    /**
     * Hashes like the wrapped function, to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
