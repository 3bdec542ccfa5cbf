// Stand-in for the image upload server, on localhost (Ktor server): multipart upload and delete checked
// against an X-Upload-Token, files kept in a storage folder, and served back under /images/.
// Start from the command line with: PORT TOKEN STORAGE_FOLDER
package stubs.upload

import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.header
import io.ktor.server.request.receiveMultipart
import io.ktor.server.response.respond
import io.ktor.server.response.respondFile
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.head
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.utils.io.toByteArray
import java.io.File
import kotlinx.coroutines.runBlocking

class UploadServer(private val token: String, private val storage: File, port: Int = 0) : AutoCloseable {
    private val server = embeddedServer(CIO, port = port, host = "127.0.0.1") {
        routing {
            // Fields: image (file), filename, folder (optional).
            post("/upload") {
                val form = receiveForm(call) ?: return@post
                val bytes = form.image ?: return@post call.respondText("No image part", status = HttpStatusCode.BadRequest)
                val file = form.target ?: return@post call.respondText("No filename", status = HttpStatusCode.BadRequest)
                file.parentFile.mkdirs()
                file.writeBytes(bytes)
                call.respondText("Stored ${form.path}")
            }
            // Fields: filename, folder (optional).
            post("/delete") {
                val form = receiveForm(call) ?: return@post
                val file = form.target ?: return@post call.respondText("No filename", status = HttpStatusCode.BadRequest)
                if (file.isFile && file.delete()) call.respondText("Deleted ${form.path}")
                else call.respondText("Not found: ${form.path}", status = HttpStatusCode.NotFound)
            }
            get("/images/{path...}") {
                val file = stored(call) ?: return@get call.respond(HttpStatusCode.NotFound)
                call.respondFile(file)
            }
            head("/images/{path...}") {
                call.respond(if (stored(call) != null) HttpStatusCode.OK else HttpStatusCode.NotFound)
            }
        }
    }.start()

    val baseUrl: String = runBlocking { "http://localhost:${server.engine.resolvedConnectors().first().port}" }
    val uploadUrl get() = "$baseUrl/upload"
    val deleteUrl get() = "$baseUrl/delete"
    /** The public images URL, with its trailing slash. */
    val imagesUrl get() = "$baseUrl/images/"

    private inner class Form(val fields: Map<String, String>, val image: ByteArray?) {
        val path get() = fields["filename"]?.let { name -> listOfNotNull(fields["folder"], name).joinToString("/") }
        val target get() = path?.let { File(storage, it) }
    }

    /** Reads the multipart form, or answers 403 and gives null when the token is wrong. */
    private suspend fun receiveForm(call: ApplicationCall): Form? {
        if (call.request.header("X-Upload-Token") != token) {
            call.respondText("Invalid upload token", status = HttpStatusCode.Forbidden)
            return null
        }
        val fields = mutableMapOf<String, String>()
        var image: ByteArray? = null
        call.receiveMultipart().forEachPart { part ->
            when (part) {
                is PartData.FormItem -> fields[part.name.orEmpty()] = part.value
                is PartData.FileItem -> if (part.name == "image") image = part.provider().toByteArray()
                else -> {}
            }
            part.dispose()
        }
        return Form(fields, image)
    }

    private fun stored(call: ApplicationCall) =
        File(storage, call.parameters.getAll("path").orEmpty().joinToString("/")).takeIf { it.isFile }

    override fun close() = server.stop(0, 0)
}

fun main(args: Array<String>) {
    val server = UploadServer(token = args[1], storage = File(args[2]), port = args[0].toInt())
    println("Upload stand-in listening: upload ${server.uploadUrl}, delete ${server.deleteUrl}, images ${server.imagesUrl}")
    Thread.currentThread().join() // The server's threads don't keep the JVM alive: serve until the process is stopped.
}
