/*
 * Adapts a plain function into a LiveData Observer; each value that onChanged receives is passed
 * on to that function.
 */
package com.quaretia.empower.passenger.feature.ride.end

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>,
        FunctionAdapter {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    /**
     * Equality and hash follow the wrapped function, so two wrappers of one function compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
