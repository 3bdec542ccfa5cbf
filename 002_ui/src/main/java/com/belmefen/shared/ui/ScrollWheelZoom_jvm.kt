package com.belmefen.shared.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent

/**
 * Zooms on mouse scroll-wheel movement. [onZoom] receives the
 * wheel's vertical scroll delta.
 */
actual fun Modifier.onScrollWheelZoom(onZoom: (Float) -> Unit): Modifier =
    onPointerEvent(PointerEventType.Scroll) { event ->
        event.changes.firstOrNull()?.let { change ->
            onZoom(change.scrollDelta.y)
        }
    }
