/*
 * Resolves module resource paths against one fixed composeResources prefix, either reading the
 * file's bytes in a coroutine or returning its URI. It also provides the nested objects that act
 * as receivers for generated accessors such as Res.string.login_email.
 */
package com.belmefen.shared.ui.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)
internal object Res {
    suspend fun readBytes(path: String): ByteArray {
        return readResourceBytes("composeResources/com.belmefen.shared.ui.resources/" + path)
    }

    fun getUri(path: String): String {
        return getResourceUri("composeResources/com.belmefen.shared.ui.resources/" + path)
    }

    internal object drawable
    internal object string
    internal object array
    internal object plurals

    internal object font

}
