/*
 * Decodes an in-memory audio file with Java Sound and plays it as a Clip, returning once playback
 * starts; the four caught failure kinds are logged, not thrown.
 */
package com.belmefen.shared.core

import java.io.ByteArrayInputStream
import java.io.IOException
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.Clip
import javax.sound.sampled.LineEvent
import javax.sound.sampled.LineUnavailableException
import javax.sound.sampled.UnsupportedAudioFileException

actual fun playSound(bytes: ByteArray) {
    try {
        val audioInputStream = AudioSystem.getAudioInputStream(ByteArrayInputStream(bytes))
        val clip: Clip = AudioSystem.getClip()
        // Release the line once playback has finished
        clip.addLineListener { event ->
            if (event.type == LineEvent.Type.STOP) {
                clip.close()
            }
        }
        // The listener is registered before open and start, so the STOP event that closes the clip
        // cannot be missed.
        clip.open(audioInputStream)
        clip.start()
    } catch (e: UnsupportedAudioFileException) {
        Log("RakApp: Error", "playSound: unsupported format (use WAV): ${e.message}")
    } catch (e: LineUnavailableException) {
        Log("RakApp: Error", "playSound: no audio line available: ${e.message}")
    } catch (e: IllegalArgumentException) {
        // Raised when no Clip line supports the sound's format.
        Log("RakApp: Error", "playSound: no audio line for this sound: ${e.message}")
    } catch (e: IOException) {
        Log("RakApp: Error", "playSound: ${e.message}")
    }
}
