/*
 * Turns plain text into an AnnotatedString whose URLs and email addresses become clickable links.
 * findLinks collects URL matches first and trims trailing punctuation from them. It then drops any
 * email match that overlaps a URL. linkifyText walks the sorted matches with a cursor, appending
 * plain gaps and linked spans in order.
 */
package com.belmefen.shared.ui

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink

/**
 * Builds an [AnnotatedString] from plain [text] with URLs and email addresses rendered as
 * links using the supplied [linkStyles].
 *
 * @param onLinkClick when non-null, intercepts clicks and receives the raw URL string instead
 *   of letting the platform handle the link natively; pass `null` (default) to keep the
 *   built-in Compose behavior.
 */
fun linkifyText(
    text: String,
    linkStyles: TextLinkStyles,
    onLinkClick: ((url: String) -> Unit)? = null,
): AnnotatedString {
    val matches = findLinks(text)
    if (matches.isEmpty()) return AnnotatedString(text)
    // One listener is shared by every link; the cast holds because only LinkAnnotation.Url
    // annotations are created below.
    val interactionListener = onLinkClick?.let { callback ->
        LinkInteractionListener { link -> callback((link as LinkAnnotation.Url).url) }
    }
    return buildAnnotatedString {
        var cursor = 0
        for (match in matches) {
            // Matches never overlap, so cursor never passes match.start and the substring bounds
            // stay valid.
            append(text.substring(cursor, match.start))
            val annotation = LinkAnnotation.Url(match.url, linkStyles, interactionListener)
            withLink(annotation) { append(text.substring(match.start, match.end)) }
            cursor = match.end
        }
        append(text.substring(cursor))
    }
}

private fun findLinks(text: String): List<LinkMatch> {
    val urlMatches = urlRegex.findAll(text).map { match ->
        val cleaned = trimTrailingPunctuation(match.value)
        val target = if (cleaned.startsWith("www.", ignoreCase = true)) "https://$cleaned" else cleaned
        // The end uses the trimmed length, so dropped punctuation stays outside the link.
        LinkMatch(match.range.first, match.range.first + cleaned.length, target)
    }.toList()
    val emailMatches = emailRegex.findAll(text).mapNotNull { match ->
        val overlapsUrl = urlMatches.any { match.range.first < it.end && match.range.last >= it.start }
        if (overlapsUrl) {
            null
        } else {
            LinkMatch(match.range.first, match.range.last + 1, "mailto:${match.value}")
        }
    }.toList()
    return (urlMatches + emailMatches).sortedBy { it.start }
}

private fun trimTrailingPunctuation(url: String): String {
    var end = url
    while (end.isNotEmpty()) {
        val last = end.last()
        val shouldTrim = when (last) {
            '.', ',', ':', ';', '!', '?', '"', '\'' -> true
            ')' -> end.count { it == '(' } < end.count { it == ')' }
            ']' -> end.count { it == '[' } < end.count { it == ']' }
            else -> false
        }
        if (!shouldTrim) break
        end = end.dropLast(1)
    }
    return end
}

private val urlRegex = Regex("""\b(?:https?://|www\.)\S+""", RegexOption.IGNORE_CASE)
private val emailRegex = Regex("""[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\.[A-Za-z]{2,}""")
