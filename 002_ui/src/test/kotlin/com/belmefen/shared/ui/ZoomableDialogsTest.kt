/*
 * Checks ZoomableImageDialog's animated close, wheel zoom and bounded pan, and
 * ZoomableImageGalleryDialog's paging chevrons. dialog() shows a tagged Box as the image and
 * reports a 2000×1000 size, so the fitted image is twice as wide as it is tall. dismissed counts
 * the onDismiss calls.
 */
package com.belmefen.shared.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.width
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class ZoomableDialogsTest {
    @get:Rule
    val rule = createComposeRule()

    private var dismissed = 0

    private fun dialog() = rule.setContent {
        ZoomableImageDialog(onDismiss = { dismissed++ }, closeContentDescription = "Close") { modifier, onSize ->
            Box(modifier.testTag("image"))
            // A wide image: fitted to the container, it leaves room above and below.
            LaunchedEffect(Unit) { onSize(Size(2000f, 1000f)) }
        }
    }

    @Test
    fun closeDismissesOnceAfterTheExitAnimation() {
        dialog()
        rule.onNodeWithTag("image", useUnmergedTree = true).assertIsDisplayed()
        // From here frames advance only by explicit steps, so the exit animation's timing can be
        // checked.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithContentDescription("Close").performClick()
        // A second click during the exit must not schedule another dismiss.
        rule.onNodeWithContentDescription("Close").performClick()
        // At 64 ms the exit animation is still running, so onDismiss has not been called.
        rule.mainClock.advanceTimeBy(64)
        assertEquals(0, dismissed)
        // By 564 ms the animation has ended and onDismiss ran exactly once.
        rule.mainClock.advanceTimeBy(500)
        assertEquals(1, dismissed)
    }

    @Test
    fun wheelZoomsAndPanStopsAtTheFittedImageEdges() {
        dialog()
        val image = rule.onNodeWithTag("image", useUnmergedTree = true)
        // Records the bounds at the fitted scale, before any zoom.
        val fit = image.getBoundsInRoot()
        // A negative wheel delta zooms in, leaving the image more than 1.2 times as wide.
        image.performMouseInput { scroll(-5f) }
        val zoomed = image.getBoundsInRoot()
        assertTrue(zoomed.width > fit.width * 1.2f)
        // Drags down and right by the node's full size over 300 ms, which is further than the pan
        // allows, so the clamp decides where the image stops.
        image.performTouchInput { swipe(center, center + Offset(width.toFloat(), height.toFloat()), 300) }
        val panned = image.getBoundsInRoot()
        // Panned right as far as it goes, the image's left edge meets the container's; a wide image
        // does not pan vertically at this zoom.
        assertEquals(fit.left.value, panned.left.value, 1f)
        assertEquals(zoomed.top.value, panned.top.value, 1f)
        // Confirms that the swipe moved the image, not that it already sat at the edge.
        assertTrue(panned.left > zoomed.left + 1.dp)
    }

    @Test
    fun galleryPagesWithChevronsThatHideAtTheEnds() {
        rule.setContent {
            // Three pages, with the chevron descriptions "Previous" and "Next".
            ZoomableImageGalleryDialog(3, {}, "Close", "Previous", "Next") { page, modifier, _ ->
                Box(modifier.testTag("page $page"))
            }
        }
        // On the first page the Previous chevron is not composed at all.
        rule.onNodeWithContentDescription("Previous").assertDoesNotExist()
        rule.onNodeWithContentDescription("Next").performClick()
        rule.onNodeWithTag("page 1", useUnmergedTree = true).assertIsDisplayed()
        rule.onNodeWithContentDescription("Next").performClick()
        rule.onNodeWithTag("page 2", useUnmergedTree = true).assertIsDisplayed()
        // On the last page, index 2, the Next chevron is gone.
        rule.onNodeWithContentDescription("Next").assertDoesNotExist()
        rule.onNodeWithContentDescription("Previous").performClick()
        rule.onNodeWithTag("page 1", useUnmergedTree = true).assertIsDisplayed()
    }
}
