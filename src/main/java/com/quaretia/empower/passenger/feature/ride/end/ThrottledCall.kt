package com.quaretia.empower.passenger.feature.ride.end

import android.os.SystemClock

class ThrottledCall(private val block: () -> Unit, private val throttleTime: Long = 1000) {

    private var lastCallTime = 0L

    /**
     * Every call restarts the window, including skipped ones. Repeated calls less than
     * throttleTime apart therefore keep being skipped.
     */
    fun call() {
        // Skip calls made within throttleTime of the previous one
        val pass = SystemClock.elapsedRealtime() - lastCallTime > throttleTime
        lastCallTime = SystemClock.elapsedRealtime()

        if (pass) block()
    }
}
