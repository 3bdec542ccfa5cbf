/*
 * Checks linkifyText, measureFitted and loginKeyboardOptions.
 */
package com.belmefen.shared.ui

import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TextHelpersTest {
    @Test
    fun linksUrlsWwwAndEmailsWithoutTrailingPunctuation() {
        val clicked = mutableListOf<String>()
        // The text ends its link candidates with a comma, a period and an exclamation mark, and
        // one URL contains a bracketed part.
        val text = "See https://example.org/a_(b), www.example.com. or mail ada@family.example!"
        val linked = linkifyText(text, TextLinkStyles(), onLinkClick = { clicked += it })
        val links = linked.getLinkAnnotations(0, text.length)
        // Each span covers only the link text: the bracket pair inside the URL stays, while the
        // following ",", "." and "!" are dropped.
        assertEquals(
            listOf("https://example.org/a_(b)", "www.example.com", "ada@family.example"),
            links.map { text.substring(it.start, it.end) },
        )
        val urls = links.map { (it.item as LinkAnnotation.Url).url }
        assertEquals(listOf("https://example.org/a_(b)", "https://www.example.com", "mailto:ada@family.example"), urls)
        // Clicking each link passes its URL, not its visible text, to onLinkClick.
        links.forEach { (it.item as LinkAnnotation.Url).linkInteractionListener!!.onClick(it.item) }
        assertEquals(urls, clicked)
        assertEquals(text, linked.text)
        // A closing bracket with no opening bracket inside the URL is not part of the link.
        assertTrue(linkifyText("(see https://example.org/x)", TextLinkStyles()).getLinkAnnotations(0, 30)
            .single().let { (it.item as LinkAnnotation.Url).url == "https://example.org/x" })
    }

    @Test
    fun measureFittedEllipsizesOnlyWhatOverflows() {
        // At density 1, maxWidth 200 is 200 pixels.
        val measurer = TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr)
        val style = TextStyle(fontSize = 14.sp)
        // Text that fits is left as it is.
        val short = measurer.measureFitted("Ada", style, maxWidth = 200, maxLines = 1)
        assertEquals("Ada", short.layoutInput.text.text)
        val long = "Augusta Ada King, Countess of Lovelace, wrote the first published algorithm for a machine. ".repeat(4)
        val fitted = measurer.measureFitted(long, style, maxWidth = 200, maxLines = 2)
        assertTrue(fitted.lineCount <= 2)
        // Overflowing text is cut to at most two lines and ends with the ellipsis character.
        assertTrue(fitted.layoutInput.text.text.let { it.endsWith("…") && it.length < long.length })
    }

    @Test
    fun loginKeyboards() {
        // The username field gets the email keyboard and the password field gets the password
        // keyboard.
        assertEquals(KeyboardType.Email, loginKeyboardOptions(LoginField.USERNAME).keyboardType)
        assertEquals(KeyboardType.Password, loginKeyboardOptions(LoginField.PASSWORD).keyboardType)
    }
}
