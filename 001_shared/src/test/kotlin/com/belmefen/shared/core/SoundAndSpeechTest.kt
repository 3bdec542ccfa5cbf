/*
 * Tests the JVM playSound and SpeechRecognizer by capturing what they print through Log. wav()
 * builds a short silent WAV in memory. The top-level main in this file plays that WAV, so one test
 * can run it in a child JVM whose sound configuration points at /dev/null. printed() swaps
 * System.out around a block and restores it in finally, even if the block throws.
 */
package com.belmefen.shared.core

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A short silent WAV. */
private fun wav(): ByteArray {
    // The format is 8 kHz, 16-bit, mono, signed and little-endian, so each frame is 2 bytes and
    // the 1600 zero bytes below make 800 frames, a tenth of a second.
    val format = AudioFormat(8000f, 16, 1, true, false)
    return ByteArrayOutputStream().also {
        AudioSystem.write(AudioInputStream(ByteArrayInputStream(ByteArray(1600)), format, 800), AudioFileFormat.Type.WAVE, it)
    }.toByteArray()
}

/** Started by [SoundAndSpeechTest.logsWhenNoAudioLineExists] in a JVM that finds no sound device. */
fun main() = playSound(wav())

class SoundAndSpeechTest {
    /** What [block] prints. */
    private fun printed(block: () -> Unit): String {
        val out = ByteArrayOutputStream()
        val original = System.out
        System.setOut(PrintStream(out, true))
        try { block() } finally { System.setOut(original) }
        return out.toString()
    }

    @Test
    fun playsAWavAndRefusesOtherBytes() {
        // A playable WAV logs nothing, so the captured output must be empty.
        assertEquals("", printed { playSound(wav()) })
        assertTrue(printed { playSound("not audio".toByteArray()) }.contains("playSound: unsupported format"))
    }

    @Test
    fun logsWhenNoAudioLineExists() {
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Runs this file's main class, SoundAndSpeechTestKt, in a new JVM with the same classpath,
        // with ALSA_CONFIG_PATH pointing at /dev/null.
        val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "com.belmefen.shared.core.SoundAndSpeechTestKt")
            .redirectErrorStream(true)
            .apply { environment()["ALSA_CONFIG_PATH"] = "/dev/null" }
            .start()
        val output = process.inputStream.bufferedReader().readText()
        // Exit code 0 shows that the missing line was logged, not thrown; the output becomes the
        // failure message.
        assertEquals(output, 0, process.waitFor())
        assertTrue(output, output.contains("playSound: no audio line"))
    }

    @Test
    fun speechRecognitionFinishesWithoutResult() {
        // Recognition is unsupported here, and startListening calls onDone straight away without
        // ever calling onResult.
        assertFalse(isSpeechRecognitionSupported())
        val events = mutableListOf<String>()
        SpeechRecognizer().startListening(onResult = { events += "result $it" }, onDone = { events += "done" })
        assertEquals(listOf("done"), events)
    }
}
