/*
 * Returns a remembered callback that opens a Swing file dialog and passes the chosen file's text
 * to onContent, or a read IOException to onError; it is rebuilt when any argument changes.
 */
package com.belmefen.shared.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.io.IOException
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

@Composable
actual fun rememberTextFilePicker(
    extensions: List<String>,
    onContent: (String) -> Unit,
    onError: (Throwable) -> Unit,
): () -> Unit = remember(extensions, onContent, onError) {
    {
        val chooser = JFileChooser()
        // With an empty list no filter is set, so all files are shown.
        if (extensions.isNotEmpty()) {
            chooser.fileFilter = FileNameExtensionFilter(
                extensions.joinToString { "*.$it" },
                *extensions.toTypedArray(),
            )
        }
        // Cancelling calls neither callback.
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            try {
                onContent(chooser.selectedFile.readText())
            } catch (e: IOException) {
                onError(e)
            }
        }
    }
}
