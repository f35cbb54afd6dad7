/*
 * Drops clicks that arrive within an interval of the previous one; throttledClickable wraps the
 * callback from throttleClick in a standard clickable.
 */
package com.quaretia.empower.passenger.core.ui.components

import android.os.SystemClock
import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier

private const val DefaultThrottleWait = 500L

@Composable
fun Modifier.throttledClickable(
    interval: Long = DefaultThrottleWait,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    indication: Indication? = null,
    onThrottledClick: () -> Unit,
): Modifier {
    val onThrottledClick = throttleClick(interval, onThrottledClick)

    return this then Modifier.clickable(interactionSource, indication, enabled, onClick = { onThrottledClick() })
}

@Composable
fun throttleClick(interval: Long = DefaultThrottleWait, onThrottledClick: () -> Unit): () -> Unit {
    // Kept outside the keyed remember so the last-click time survives a new interval or callback.
    val timestamp = remember { mutableLongStateOf(0) }

    return remember(interval, onThrottledClick) {
        {
            // Measured from the previous tap, not the last accepted one: at 500ms, taps at 1000,
            // 1300 and 1700 fire only the first, and one at 2300 fires.
            val timestampPassed = SystemClock.elapsedRealtime() - timestamp.longValue > interval
            timestamp.longValue = SystemClock.elapsedRealtime()

            if (timestampPassed) {
                onThrottledClick()
            }
        }
    }
}
