/*
 * Sends one prompt, optionally with an inline image, to the Gemini generateContent REST endpoint
 * and returns the first text part of the first candidate. One Ktor client with 60-second timeouts
 * serves every call until close releases it. Each call builds the JSON body, posts it with the key
 * as a query parameter, parses the reply, turns an error object into a typed exception, then walks
 * the candidate path to the text.
 */
package com.belmefen.shared.service

import com.belmefen.shared.core.Log

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class GeminiService(
    private val apiKey: String,
    /** Where the API lives; requests go to `<baseUrl>/models/<model>:generateContent`. */
    private val baseUrl: String = "https://generativelanguage.googleapis.com/v1beta",
) {

    private val client = HttpClient {
        install(HttpTimeout) {
            requestTimeoutMillis = 60_000
            socketTimeoutMillis = 60_000
        }
    }

    suspend fun generateContent(
        prompt: String,
        model: String = "gemini-2.5-flash-lite",
        image: GeminiImage? = null,
    ): String {
        val requestBody = buildJsonObject {
            putJsonArray("contents") {
                add(buildJsonObject {
                    put("parts", buildJsonArray {
                        // When an image is given, its part goes before the text part in the same
                        // parts array, so both arrive as one user turn.
                        if (image != null) {
                            add(buildJsonObject {
                                putJsonObject("inlineData") {
                                    put("mimeType", image.mimeType)
                                    put("data", image.base64Data)
                                }
                            })
                        }
                        add(buildJsonObject { put("text", prompt) })
                    })
                })
            }
        }

        Log("RakApp: Calls", "[Gemini] generateContent model=$model image=${image != null} promptLength=${prompt.length}")

        // With the default base URL and model this gives
        // .../v1beta/models/gemini-2.5-flash-lite:generateContent.
        val url = "$baseUrl/models/$model:generateContent"

        val response = client.post(url) {
            parameter("key", apiKey)
            contentType(ContentType.Application.Json)
            setBody(requestBody.toString())
        }

        // Ktor does not throw on a non-2xx status here, so an error reply is read as text and
        // reaches the error-object check below.
        val raw = response.bodyAsText()

        // A body that is not a JSON object, such as an HTML error page, ends as GeminiApiException
        // carrying the parser message.
        val responseJson = try {
            json.parseToJsonElement(raw).jsonObject
        } catch (e: Exception) {
            Log("RakApp: Error", "[Gemini] failed to parse response: ${e.message}\nRaw: $raw")
            throw GeminiApiException("Malformed Gemini response: ${e.message}")
        }

        // Surface API errors reported in the response body, classified by quota id
        responseJson["error"]?.jsonObject?.let { error ->
            val message = error["message"]?.jsonPrimitive?.content ?: "API error"
            // Flattens the violations of every entry in error.details and takes the first quotaId.
            // With no details this yields an empty string, which matches neither case below.
            val quotaId = error["details"]?.jsonArray
                ?.mapNotNull { it.jsonObject["violations"]?.jsonArray }
                ?.flatten()
                ?.mapNotNull { it.jsonObject["quotaId"]?.jsonPrimitive?.content }
                ?.firstOrNull() ?: ""
            Log("RakApp: Error", "[Gemini] API error: $message (quotaId=$quotaId)")
            // Daily is tested first, so an id containing both "PerDay" and "PerMinute" is treated
            // as a daily quota.
            throw when {
                "PerDay" in quotaId -> GeminiDailyQuotaException(message)
                "PerMinute" in quotaId -> GeminiMinuteQuotaException(message)
                else -> GeminiApiException(message)
            }
        }

        // If any step is missing, for example when the candidates array is empty, the call throws
        // GeminiApiException instead of returning null.
        return responseJson["candidates"]
            ?.jsonArray?.firstOrNull()
            ?.jsonObject?.get("content")
            ?.jsonObject?.get("parts")
            ?.jsonArray?.firstOrNull()
            ?.jsonObject?.get("text")
            ?.jsonPrimitive?.content
            ?: throw GeminiApiException("No content in Gemini response")
    }

    fun close() = client.close()
}
