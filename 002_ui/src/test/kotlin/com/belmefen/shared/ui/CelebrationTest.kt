/*
 * Checks Celebration's confetti timing by pausing the test clock and reading the pixels of a root
 * capture.
 */
package com.belmefen.shared.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class CelebrationTest {
    @get:Rule
    val rule = createComposeRule()

    private fun confettiShown(): Boolean {
        val pixels = rule.onRoot().captureToImage().toPixelMap()
        // Samples every second pixel along each axis, and any nonzero alpha counts as confetti.
        return (0 until pixels.width step 2).any { x -> (0 until pixels.height step 2).any { y -> pixels[x, y].alpha > 0f } }
    }

    @Test
    fun confettiFliesThenFadesOutWithinFourSeconds() {
        // From here on, frames advance only by the explicit steps below.
        rule.mainClock.autoAdvance = false
        rule.setContent { Celebration(Color.Red) }
        rule.mainClock.advanceTimeBy(1000)
        assertTrue(confettiShown())
        // One more full CELEBRATION_MS after the 1000 ms mark must leave nothing drawn.
        rule.mainClock.advanceTimeBy(CELEBRATION_MS.toLong())
        assertFalse(confettiShown())
    }
}
