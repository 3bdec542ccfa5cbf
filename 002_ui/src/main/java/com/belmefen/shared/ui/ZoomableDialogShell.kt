package com.belmefen.shared.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch

/**
 * The shared chrome of a full-screen zoomable image viewer: a full-screen
 * [Dialog] over a darkened backdrop, an entrance fade that plays in reverse
 * on dismissal, and a close button in the top-end corner.
 *
 * Dismissal (close button, backdrop tap, back gesture) plays the entrance
 * animation in reverse, then calls [onDismiss]. [content] and
 * [ViewerOverlayButton] receive the entrance progress so their fades stay in
 * sync with the backdrop's.
 */
@Composable
fun ZoomableDialogShell(
    onDismiss: () -> Unit,
    closeContentDescription: String,
    content: @Composable BoxScope.(entranceProgress: () -> Float) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Starts 0, animates to 1 in a LaunchedEffect on first composition.
    val entrance = remember { Animatable(0f) }
    var isDismissing by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) { entrance.animateTo(1f, tween(220, easing = FastOutSlowInEasing)) }

    fun requestDismiss() {
        // Taps can arrive during the exit animation; dismiss exactly once.
        if (isDismissing) return
        // This is set synchronously, before the coroutine starts, so a second tap in the same
        // frame is already ignored.
        isDismissing = true
        scope.launch {
            // This animates from the current value, so a dismissal during the entrance reverses
            // from partway. It also cancels the still-running entrance animation. If the scope is
            // cancelled before the animation ends, onDismiss is not called.
            entrance.animateTo(0f, tween(180, easing = FastOutSlowInEasing))
            onDismiss()
        }
    }

    Dialog(
        // Back gesture/button plays the same exit as close-button/backdrop
        // tap, instead of snapping shut — one dismissal path, one animation.
        onDismissRequest = { requestDismiss() },
        // Full-width dialog; the shell draws its own backdrop.
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        val interactionSource = remember { MutableInteractionSource() }
        // A tap on the backdrop closes the viewer, without a ripple.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.92f * entrance.value))
                .clickable(interactionSource = interactionSource, indication = null) { requestDismiss() },
            contentAlignment = Alignment.Center,
        ) {
            // The lambda defers the read of the progress to wherever the content calls it, such as
            // a graphicsLayer block. Remembering it keyed on the Animatable keeps the same
            // instance across recompositions, so it never arrives as a changed parameter.
            content(remember(entrance) { { entrance.value } })

            ViewerOverlayButton(
                icon = AppIcons.close,
                contentDescription = closeContentDescription,
                entranceProgress = remember(entrance) { { entrance.value } },
                onClick = { requestDismiss() },
                modifier = Modifier.align(Alignment.TopEnd),
            )
        }
    }
}

/**
 * Circular, semi-transparent icon button for overlays in a
 * [ZoomableDialogShell] viewer. Inset from the safe drawing area and faded
 * with [entranceProgress] in sync with the shell's backdrop.
 */
@Composable
fun ViewerOverlayButton(
    icon: ImageVector,
    contentDescription: String,
    entranceProgress: () -> Float,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier
            .safeDrawingPadding()
            .padding(8.dp)
            .graphicsLayer { alpha = entranceProgress() }
            .background(Color.Black.copy(alpha = 0.5f), CircleShape),
    ) {
        Icon(icon, contentDescription, tint = Color.White)
    }
}
