package com.belmefen.shared.ui

/** A link found in a text: the characters [start] until [end], pointing at [url]. */
internal data class LinkMatch(val start: Int, val end: Int, val url: String)
