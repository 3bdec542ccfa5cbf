package com.belmefen.shared.ui

import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints

/**
 * Measures [text] to at most [maxLines], trimming it from the end and appending `…` so the
 * result still fits. The string is first cut to [TextLayoutResult.getLineEnd] for the last
 * permitted line, then shortened one character at a time until the result fits.
 */
fun TextMeasurer.measureFitted(text: String, style: TextStyle, maxWidth: Int, maxLines: Int): TextLayoutResult {
    val constraints = Constraints(maxWidth = maxWidth)

    val unlimited = measure(text, style, constraints = constraints)
    // Text that already fits is returned without an ellipsis.
    if (unlimited.lineCount <= maxLines) return unlimited

    // maxLines must be at least 1, otherwise the line index is -1.
    val approximate = unlimited.getLineEnd(maxLines - 1, visibleEnd = true)
    for (length in approximate downTo 1) {
        // The ellipsis adds width, so the cut-off prefix may still overflow and is shortened
        // further; trimEnd avoids a space before it.
        val candidate = measure("${text.take(length).trimEnd()}$ELLIPSIS", style, constraints = constraints)
        if (candidate.lineCount <= maxLines) return candidate
    }
    // Reached only when no prefix of length 1 or more fits.
    return measure(ELLIPSIS, style, constraints = constraints)
}

private const val ELLIPSIS = "…"
