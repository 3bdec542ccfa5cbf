/*
 * Checks isValidPhone and isValidWebUrl on formatted, padded, mixed-case and rejected inputs.
 */
package com.belmefen.shared.core

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ValidationTest {
    @Test
    fun phoneNeedsTenDigitsWhateverTheFormatting() {
        // Punctuation and spaces around eleven digits pass, seven digits fail, and ten digits
        // mixed with letters fail.
        assertTrue(isValidPhone("+1 (555) 123-4567"))
        assertFalse(isValidPhone("555-1234"))
        assertFalse(isValidPhone("phone: 12345abc6789"))
    }

    @Test
    fun webUrlNeedsHttpSchemeAndDottedHost() {
        assertTrue(isValidWebUrl(" https://example.org/a?b=c "))
        assertTrue(isValidWebUrl("HTTP://sub.example.org"))
        assertFalse(isValidWebUrl("ftp://example.org"))
        // The host localhost has no dot, so it is rejected.
        assertFalse(isValidWebUrl("https://localhost/x"))
        assertFalse(isValidWebUrl("https://exa mple.org"))
        assertFalse(isValidWebUrl("www.example.org"))
    }
}
