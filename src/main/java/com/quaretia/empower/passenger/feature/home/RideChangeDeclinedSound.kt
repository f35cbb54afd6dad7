/*
 * Plays the driver-declined sound through the optional player; a null player makes play do
 * nothing.
 */
package com.quaretia.empower.passenger.feature.home

import com.quaretia.empower.passenger.core.util.SoundPoolPlayer

private class RideChangeDeclinedSound(private val soundPlayer: SoundPoolPlayer?) {
    fun play() {
        soundPlayer?.playDriverDeclined()
    }
}
