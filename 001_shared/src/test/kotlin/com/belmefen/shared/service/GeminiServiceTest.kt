/*
 * Runs GeminiService against a local GeminiServer stub that is started with an API key and with
 * per-minute and per-day request limits; withServer closes the stub after each test. The stub
 * echoes the prompt, so each answer shows what the client sent, and the tight limits let the tests
 * reach each exception type.
 */
package com.belmefen.shared.service

import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.gemini.GeminiServer

class GeminiServiceTest {
    private fun withServer(perMinute: Int = 100, perDay: Int = 100, block: suspend (GeminiServer) -> Unit) =
        GeminiServer("test-key", perMinute, perDay).use { runBlocking { block(it) } }

    @Test
    fun generatesTextFromPromptAndImage() = withServer { server ->
        val gemini = GeminiService("test-key", server.baseUrl)
        assertEquals("You asked: Hello", gemini.generateContent("Hello"))
        val image = GeminiImage(Base64.getEncoder().encodeToString(ByteArray(42)), "image/png")
        // The image is described by its MIME type and its decoded size, 42 zero bytes.
        assertEquals("You asked: Describe (with a image/png image of 42 bytes)", gemini.generateContent("Describe", image = image))
    }

    @Test
    fun errorsAreClassified() = withServer(perMinute = 1, perDay = 2) { server ->
        val bad = assertThrows(GeminiApiException::class.java) { runBlocking { GeminiService("wrong", server.baseUrl).generateContent("Hi") } }
        assertTrue(bad.message!!.contains("API key not valid"))
        val gemini = GeminiService("test-key", server.baseUrl)
        gemini.generateContent("Hi")
        // With perMinute = 1, the first call uses the minute's allowance and the second raises
        // GeminiMinuteQuotaException.
        assertThrows(GeminiMinuteQuotaException::class.java) { runBlocking { gemini.generateContent("Hi") } }
        // Removing /v1beta from the base URL reaches a response the client cannot parse as a
        // Gemini reply.
        val html = GeminiService("test-key", server.baseUrl.removeSuffix("/v1beta"))
        val malformed = assertThrows(GeminiApiException::class.java) { runBlocking { html.generateContent("Hi") } }
        assertTrue(malformed.message!!.startsWith("Malformed Gemini response"))
    }

    @Test
    fun dailyQuotaWinsOverTheMinuteOne() = withServer(perMinute = 1, perDay = 1) { server ->
        val gemini = GeminiService("test-key", server.baseUrl)
        gemini.generateContent("Hi")
        // With both limits at 1, the second call exceeds both of them, and the daily exception is
        // the one thrown.
        assertThrows(GeminiDailyQuotaException::class.java) { runBlocking { gemini.generateContent("Hi") } }
    }
}
