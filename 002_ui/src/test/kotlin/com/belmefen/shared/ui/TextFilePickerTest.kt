/*
 * Checks rememberTextFilePicker with a real JFileChooser. pick() runs the picker's action on its
 * own thread, polls the windows that are showing until it finds the chooser, and then answers the
 * chooser on the Swing event thread.
 */
package com.belmefen.shared.ui

import androidx.compose.ui.test.junit4.createComposeRule
import java.awt.Container
import java.awt.Window
import java.io.File
import javax.swing.JFileChooser
import javax.swing.SwingUtilities
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

/** Opens a real Swing file chooser, so it needs a display (Xvfb on machines without one). */
class TextFilePickerTest {
    @get:Rule
    val rule = createComposeRule()

    private val received = mutableListOf<String>()

    /** Opens the picker and answers its chooser with [answer]. */
    private fun pick(answer: (JFileChooser) -> Unit) {
        lateinit var open: () -> Unit
        rule.setContent { open = rememberTextFilePicker(listOf("txt"), { received += it }, { received += "error $it" }) }
        // open() runs on another thread so that the test thread can find and answer the chooser.
        val picking = thread { open() }
        // Polls up to 200 times at 50 ms each, about ten seconds, and firstNotNullOf throws if no
        // chooser appears.
        val chooser = (1..200).firstNotNullOf {
            Thread.sleep(50)
            Window.getWindows().filter { it.isShowing }.firstNotNullOfOrNull { findChooser(it) }
        }
        // The chooser is driven on the event dispatch thread.
        SwingUtilities.invokeAndWait { answer(chooser) }
        // Waits up to 10 s for the action to return and its callbacks to run.
        picking.join(10_000)
    }

    /**
     * Searches nested containers depth-first.
     */
    private fun findChooser(container: Container): JFileChooser? = container.components.firstNotNullOfOrNull {
        it as? JFileChooser ?: (it as? Container)?.let(::findChooser)
    }

    @Test
    fun chosenFileTextReachesOnContent() {
        val file = File.createTempFile("notes", ".txt").apply { writeText("Ada, 1815\n"); deleteOnExit() }
        pick { it.selectedFile = file; it.approveSelection() }
        // onContent receives the file's exact text, trailing newline included.
        assertEquals(listOf("Ada, 1815\n"), received)
    }

    @Test
    fun cancellingCallsNeitherCallback() {
        pick { it.cancelSelection() }
        assertEquals(emptyList<String>(), received)
    }
}
