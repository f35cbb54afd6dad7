package com.quaretia.empower.passenger.core.util

import android.media.AudioManager
import android.media.ToneGenerator

/**
 * Short alert sounds for ride events. This build ships no sound clips, so each event plays its
 * own system tone.
 */
class SoundPoolPlayer {
    private var toneGenerator: ToneGenerator? = null

    private fun play(tone: Int) {
        try {
            val generator = toneGenerator
                ?: ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).also { toneGenerator = it }
            generator.startTone(tone, 300)
        } catch (e: RuntimeException) {
            // no audio output to play on
        }
    }

    fun playDriverAccepted() = play(ToneGenerator.TONE_PROP_ACK)

    fun playDriverDeclined() = play(ToneGenerator.TONE_PROP_NACK)

    fun playCancel() = play(ToneGenerator.TONE_PROP_BEEP2)

    fun playArrived() = play(ToneGenerator.TONE_PROP_BEEP)
}
