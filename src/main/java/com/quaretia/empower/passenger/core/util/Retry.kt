package com.quaretia.empower.passenger.core.util

/**
 * Runs the block, and runs it again after a failure, up to times runs in all; the last failure is
 * thrown.
 */
suspend fun <T> retry(times: Int, block: suspend () -> T): T {
    repeat(times - 1) {
        try {
            return block()
        } catch (e: Exception) {
            // tried again below
        }
    }
    return block()
}
