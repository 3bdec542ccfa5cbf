// Stand-in for the Gemini API's generateContent endpoint, on localhost. It checks the `key` query
// parameter, counts requests against a per-minute and a per-day limit, and answers with a text made
// from the request itself: the prompt, and the type and decoded size of an inline image.
// Start from the command line with: PORT KEY PER_MINUTE PER_DAY
package stubs.gemini

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class GeminiServer(
    private val apiKey: String,
    private val perMinute: Int,
    private val perDay: Int,
    port: Int = 0,
) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** Times (ms) of the requests answered in the last day, oldest first. */
    private val answered = ArrayDeque<Long>()

    /** The base URL that GeminiService takes; requests go to `<base>/models/<model>:generateContent`. */
    val baseUrl get() = "http://localhost:${server.address.port}/v1beta"

    init {
        server.createContext("/") { exchange -> exchange.use { reply(it) } }
        server.start()
    }

    /** Answers the generateContent method in JSON, and any other request with a plain-text 404. */
    private fun reply(exchange: HttpExchange) {
        val found = exchange.requestMethod == "POST" && METHOD_PATH.matches(exchange.requestURI.path)
        val (status, body) = if (found) answer(exchange) else 404 to null
        val bytes = (body?.toString() ?: "Not Found").toByteArray()
        exchange.responseHeaders.add("Content-Type", if (body != null) "application/json; charset=UTF-8" else "text/plain")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    @Synchronized
    private fun answer(exchange: HttpExchange): Pair<Int, JsonObject> {
        // The key is read only from the query string, unlike the Gemini API, which also accepts it
        // in an x-goog-api-key header.
        val key = exchange.requestURI.rawQuery.orEmpty().split('&')
            .firstOrNull { it.startsWith("key=") }?.let { URLDecoder.decode(it.removePrefix("key="), Charsets.UTF_8) }
        if (key != apiKey) return 400 to errorBody(400, "API key not valid. Please pass a valid API key.")

        val now = System.currentTimeMillis()
        // Days are a rolling 24-hour window counted from each request, unlike the Gemini API,
        // whose per-day quota resets once a day at a fixed hour.
        while (answered.isNotEmpty() && now - answered.first() >= DAY_MS) answered.removeFirst()
        if (answered.size >= perDay) return 429 to quotaError("GenerateRequestsPerDay", "$perDay requests per day")
        if (answered.count { now - it < MINUTE_MS } >= perMinute) {
            return 429 to quotaError("GenerateRequestsPerMinute", "$perMinute requests per minute")
        }

        val text = try {
            val parts = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString())
                .jsonObject.getValue("contents").jsonArray[0].jsonObject.getValue("parts").jsonArray.map { it.jsonObject }
            val prompt = parts.firstNotNullOf { it["text"]?.jsonPrimitive?.content }
            val image = parts.firstNotNullOfOrNull { it["inlineData"]?.jsonObject }
            if (image == null) {
                "You asked: $prompt"
            } else {
                val size = Base64.getDecoder().decode(image.getValue("data").jsonPrimitive.content).size
                "You asked: $prompt (with a ${image.getValue("mimeType").jsonPrimitive.content} image of $size bytes)"
            }
        } catch (e: Exception) {
            return 400 to errorBody(400, "Invalid request: ${e.message}")
        }
        answered.addLast(now)
        // The reply holds only the candidate's content, unlike the Gemini API, which also sends
        // fields such as finishReason and usageMetadata.
        return 200 to buildJsonObject {
            putJsonArray("candidates") {
                addJsonObject {
                    putJsonObject("content") {
                        putJsonArray("parts") { addJsonObject { put("text", text) } }
                        put("role", "model")
                    }
                }
            }
        }
    }

    private fun errorBody(code: Int, message: String, details: List<JsonObject> = emptyList()) = buildJsonObject {
        putJsonObject("error") {
            put("code", code)
            put("message", message)
            if (details.isNotEmpty()) putJsonArray("details") { details.forEach { add(it) } }
        }
    }

    private fun quotaError(quotaId: String, limit: String) = errorBody(
        429, "Quota exceeded: the limit is $limit.",
        listOf(buildJsonObject { putJsonArray("violations") { addJsonObject { put("quotaId", quotaId) } } }),
    )

    override fun close() = server.stop(0)

    private companion object {
        const val MINUTE_MS = 60_000L
        const val DAY_MS = 24 * 60 * MINUTE_MS
        val METHOD_PATH = Regex("/v1beta/models/[^/]+:generateContent")
    }
}

fun main(args: Array<String>) {
    val server = GeminiServer(apiKey = args[1], perMinute = args[2].toInt(), perDay = args[3].toInt(), port = args[0].toInt())
    println("Gemini stand-in listening: base URL ${server.baseUrl}")
}
