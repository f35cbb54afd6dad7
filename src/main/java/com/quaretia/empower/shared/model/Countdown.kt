package com.quaretia.empower.shared.model

/**
 * A countdown of period seconds with remaining seconds left.
 */
data class Countdown(val period: Int, val remaining: Int) {
    /** What is left, 0 to 100. */
    val remainingPercent: Float
        get() = if (period <= 0) 0f else (remaining.coerceIn(0, period) * 100f / period)
}
