/*
 * Checks the generated Compose resources string table: it has 15 entries and none reads blank,
 * plain and formatted lookups give the expected English text, and the commonMain string file
 * starts with its version header.
 */
package com.belmefen.shared.ui.resources

import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StringsTest {
    @Test
    fun everyLoginStringReadsFromTheTable() = runBlocking {
        assertEquals(15, Res.allStringResources.size)
        for ((key, resource) in Res.allStringResources) {
            assertTrue(key, getString(resource).isNotBlank())
        }
        assertEquals("Email", getString(Res.string.login_email))
        assertEquals("Sign out", getString(Res.string.login_sign_out))
        assertEquals("A reset email was sent to a@b.example.", getString(Res.string.login_reset_sent, "a@b.example"))
        assertTrue(Res.readBytes("values/strings.commonMain.cvr").decodeToString().startsWith("version:0\n"))
    }
}
