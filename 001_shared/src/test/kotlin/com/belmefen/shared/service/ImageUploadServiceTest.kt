/*
 * Drives ImageUploadService against a local UploadServer stub that checks a token and stores files
 * in a temporary directory, and that exposes upload, images and delete URLs. Upload and delete
 * return a Kotlin Result, so failures are read through getOrThrow, isFailure or exceptionOrNull,
 * while fileExistsOnServer returns a Boolean.
 */
package com.belmefen.shared.service

import java.io.File
import java.net.ServerSocket
import kotlin.io.path.createTempDirectory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.upload.UploadServer

class ImageUploadServiceTest {
    private val storage = createTempDirectory("uploads").toFile()
    /**
     * These are 3000 bytes of a repeating pattern, so a byte-for-byte comparison catches
     * truncation or reordering.
     */
    private val bytes = ByteArray(3000) { (it * 7).toByte() }

    private fun withServer(block: suspend (UploadServer) -> Unit) =
        UploadServer("secret", storage).use { runBlocking { block(it) } }

    @Test
    fun uploadCheckAndDelete() = withServer { server ->
        val service = ImageUploadService("secret")
        // The upload returns the stored file name, and the bytes on disk must match exactly.
        assertEquals("main.jpg", service.uploadImage(bytes, "main.jpg", server.uploadUrl).getOrThrow())
        assertTrue(service.fileExistsOnServer("main.jpg", server.imagesUrl))
        assertArrayEquals(bytes, File(storage, "main.jpg").readBytes())

        // The folder argument stores the file under a subpath, so it is checked as fam1/a.png.
        service.uploadImage(bytes, "a.png", server.uploadUrl, folder = "fam1").getOrThrow()
        assertTrue(service.fileExistsOnServer("fam1/a.png", server.imagesUrl))

        service.deleteImage("main.jpg", server.deleteUrl).getOrThrow()
        assertFalse(service.fileExistsOnServer("main.jpg", server.imagesUrl))
        // Deleting a file that is already gone is a failure.
        assertTrue(service.deleteImage("main.jpg", server.deleteUrl).isFailure)
    }

    @Test
    fun wrongTokenIsRefused() = withServer { server ->
        val result = ImageUploadService("wrong").uploadImage(bytes, "main.jpg", server.uploadUrl)
        // The failure message starts with the HTTP status and a dash, and no file is written.
        assertTrue(result.exceptionOrNull()!!.message!!.startsWith("HTTP 403 — "))
        assertFalse(File(storage, "main.jpg").exists())
    }

    @Test
    fun unreachableServerMeansMissing() = runBlocking {
        // Binds an ephemeral port and releases it at once, so the URL points at a port that is
        // unlikely to have a listener; an unreachable server then counts as a missing file.
        val port = ServerSocket(0).use { it.localPort }
        assertFalse(ImageUploadService("secret").fileExistsOnServer("main.jpg", "http://localhost:$port/images/"))
    }
}
