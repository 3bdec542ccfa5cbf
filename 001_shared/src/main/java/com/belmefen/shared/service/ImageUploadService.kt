package com.belmefen.shared.service

import com.belmefen.shared.core.Log
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.head
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

/**
 * Uploads image bytes to an HTTP endpoint as multipart/form-data.
 *
 * **Headers sent with every request:**
 *   - `X-Upload-Token: <token>`   — shared secret for authentication
 *
 * **Multipart form fields sent with every upload:**
 *   - `image`     (file part)  — the image binary
 *   - `filename`  (text part)  — the desired filename on the server (e.g. "mainImage.jpg")
 *   - `folder`    (text part)  — only when a folder is given
 *
 * **Response handling:**
 *   - 2xx → success, filename returned as confirmation
 *   - anything else → failure with the status code and body
 */
class ImageUploadService(private val uploadToken: String) {

    /**
     * One client serves every call: up to 30 s to connect and 120 s per request, so large images
     * have room to finish.
     */
    private val client = HttpClient {
        install(HttpTimeout) {
            connectTimeoutMillis = 30_000
            socketTimeoutMillis  = 120_000
            requestTimeoutMillis = 120_000
        }
    }

    /**
     * Upload [bytes] to [uploadUrl] as a multipart POST.
     *
     * @param bytes          Image bytes.
     * @param filename       Desired filename on the server (e.g. "mainImage.jpg").
     * @param uploadUrl      Full URL of the upload endpoint.
     * @param folder         Optional subdirectory name on the server, sent as the `folder` field.
     * @param contentType    MIME type for the file part (default JPEG).
     */
    suspend fun uploadImage(
        bytes: ByteArray,
        filename: String,
        uploadUrl: String,
        folder: String? = null,
        contentType: ContentType = ContentType.Image.JPEG,
    ): Result<String> {
        return try {
            Log("RakApp: Calls", "[ImageUpload] url=$uploadUrl filename=$filename size=${bytes.size} bytes")

            val response: HttpResponse = client.submitFormWithBinaryData(
                url = uploadUrl,
                formData = formData {
                    val fileHeaders = HeadersBuilder().apply {
                        append(HttpHeaders.ContentType, contentType.toString())
                        // The same name also goes out as the plain `filename` text field below.
                        append(HttpHeaders.ContentDisposition, "filename=\"$filename\"")
                    }.build()
                    append("image", bytes, fileHeaders)
                    append("filename", filename)
                    // The field is left out entirely when folder is null, but an empty string is
                    // still sent.
                    if (folder != null) append("folder", folder)
                },
            ) {
                header("X-Upload-Token", uploadToken)
            }

            // The body is read before the status check so a failure message can carry the server's
            // text.
            val body = response.bodyAsText()
            Log("RakApp: Calls", "[ImageUpload] response HTTP ${response.status.value}: $body")

            if (response.status.isSuccess()) {
                // Returns the caller's filename unchanged; nothing is parsed from the response.
                Result.success(filename)
            } else {
                // Gives messages like "HTTP 500 — <body>".
                Result.failure(Exception("HTTP ${response.status.value} — $body"))
            }
        } catch (e: Exception) {
            Log("RakApp: Error", "[ImageUpload] upload failed for $filename: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Delete an already-uploaded file by name via [deleteUrl].
     *
     * Multipart fields sent:
     *   - `filename`  (text) — name of the file to delete
     *   - `folder`    (text) — optional subdirectory (same convention as upload)
     *
     * @param filename  The server filename to delete.
     * @param deleteUrl Full URL of the delete endpoint.
     * @param folder    Optional subdirectory (same value passed to uploadImage).
     */
    suspend fun deleteImage(
        filename: String,
        deleteUrl: String,
        folder: String? = null,
    ): Result<Unit> {
        return try {
            Log("RakApp: Calls", "[ImageUpload] delete $filename folder=$folder")

            // Deletion is a multipart POST carrying only text fields, not an HTTP DELETE.
            val response: HttpResponse = client.submitFormWithBinaryData(
                url = deleteUrl,
                formData = formData {
                    append("filename", filename)
                    if (folder != null) append("folder", folder)
                },
            ) {
                header("X-Upload-Token", uploadToken)
            }

            val body = response.bodyAsText()
            Log("RakApp: Calls", "[ImageUpload] delete response HTTP ${response.status.value}: $body")

            if (response.status.isSuccess()) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("HTTP ${response.status.value} — $body"))
            }
        } catch (e: Exception) {
            Log("RakApp: Error", "[ImageUpload] delete failed for $filename: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Check (via HTTP HEAD) whether [filename] already exists on the server.
     *
     * The file is expected at "$imageBaseUrl$filename".
     * A 200 response means it exists; anything else (404, timeout, network error)
     * is treated as not existing.
     *
     * @param filename      The server filename.
     * @param imageBaseUrl  The public base URL *with trailing slash*.
     */
    suspend fun fileExistsOnServer(
        filename: String,
        imageBaseUrl: String,
    ): Boolean {
        return try {
            // Plain concatenation, so the base must end with a slash: ".../images/" +
            // "mainImage.jpg".
            val response = client.head(imageBaseUrl + filename)
            // Only exactly 200 counts as present; 204, other 2xx codes and any 3xx that is not
            // followed all report false.
            val exists = response.status == HttpStatusCode.OK
            Log("RakApp: Calls", "[ImageUpload] existence check $filename → HTTP ${response.status.value} (exists=$exists)")
            exists
        } catch (e: Exception) {
            Log("RakApp: Error", "[ImageUpload] existence check failed: ${e.message}")
            // Timeouts and network errors also return false, so callers cannot tell an unreachable
            // server from a missing file.
            false
        }
    }

    /**
     * Calls made after close() fail, and each failure comes back through the catch blocks.
     */
    fun close() = client.close()
}
