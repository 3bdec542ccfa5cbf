package com.belmefen.shared.core

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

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
        val format = AudioFormat(8000f, 16, 1, true, false)
        val samples = ByteArray(1600)
        val wav = ByteArrayOutputStream().also {
            AudioSystem.write(AudioInputStream(ByteArrayInputStream(samples), format, 800), AudioFileFormat.Type.WAVE, it)
        }.toByteArray()
        assertEquals("", printed { playSound(wav) })
        assertTrue(printed { playSound("not audio".toByteArray()) }.contains("playSound: unsupported format"))
    }

    @Test
    fun speechRecognitionFinishesWithoutResult() {
        assertFalse(isSpeechRecognitionSupported())
        val events = mutableListOf<String>()
        SpeechRecognizer().startListening(onResult = { events += "result $it" }, onDone = { events += "done" })
        assertEquals(listOf("done"), events)
    }
}
