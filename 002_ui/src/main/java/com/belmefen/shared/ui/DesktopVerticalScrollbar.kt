package com.belmefen.shared.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.runtime.Composable

/** The desktop scrollbar beside content scrolled by [scrollState]. */
@Composable
internal fun DesktopVerticalScrollbar(scrollState: ScrollState) =
    VerticalScrollbar(rememberScrollbarAdapter(scrollState))
