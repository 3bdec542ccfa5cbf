package com.belmefen.shared.ui

import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import kotlin.math.min

/**
 * A full-bleed image canvas: the image is scaled by [entranceProgress] and faded in, and zoomed
 * with a pinch gesture and the scroll wheel. Panning is only possible while zoomed in and stays
 * clamped to the fitted image edges. [image] reports its intrinsic size through its callback.
 */
@Composable
fun ZoomableImage(
    entranceProgress: () -> Float,
    imageSize: Size,
    image: @Composable (Modifier, onImageSuccess: (Size) -> Unit) -> Unit,
) {
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    var intrinsicSize by remember { mutableStateOf(imageSize) }
    var zoomScale by remember { mutableStateOf(1f) }
    var panOffset by remember { mutableStateOf(Offset.Zero) }

    // Applies a new zoom (limited to 1x..5x) and pan, keeping the pan within the image edges.
    fun transform(zoom: Float, pan: Offset) {
        zoomScale = zoom.coerceIn(1f, 5f)
        // Clamped against the new zoom, so zooming out pulls the pan back in; at 1x a fitted image
        // gives limits of zero.
        panOffset = clampPan(pan, zoomScale, containerSize, intrinsicSize)
    }

    val transformableState = rememberTransformableState { zoomChange, panChange, _ ->
        transform(zoomScale * zoomChange, panOffset + panChange)
    }
    val container = Modifier
        .fillMaxSize()
        .onSizeChanged { containerSize = it }
        .transformable(state = transformableState, canPan = { zoomScale > 1f })
        .onScrollWheelZoom { deltaY -> transform(zoomScale * (1f - deltaY * 0.08f), panOffset) }
    // Keyed only on entranceProgress; zoomScale and panOffset are read inside the layer block, so
    // zoom and pan changes update the layer without recomposing.
    val transformLayer: GraphicsLayerScope.() -> Unit = remember(entranceProgress) {
        {
            val progress = entranceProgress()
            // Grows from 0.85 at progress 0 to 1.0 at progress 1.
            val scaleFactor = 0.85f + 0.15f * progress
            scaleX = scaleFactor * zoomScale
            scaleY = scaleFactor * zoomScale
            alpha = progress
            translationX = panOffset.x
            translationY = panOffset.y
        }
    }
    image(container.graphicsLayer(transformLayer)) { intrinsicSize = it }
}

/**
 * Limits [pan] so the zoomed image's edges stay within the container. The image is assumed to be
 * fitted into the container; without a usable [imageSize] the container size is used instead.
 */
private fun clampPan(pan: Offset, zoom: Float, container: IntSize, imageSize: Size): Offset {
    // Before the first layout the size is zero, so the pan passes through unclamped.
    if (container == IntSize.Zero) return pan
    val fitted = if (imageSize != Size.Unspecified && imageSize.width > 0f && imageSize.height > 0f) {
        // For example, a 1000x800 container and a 2000x1000 image give scale 0.5 and a fitted
        // 1000x500; at zoom 2, maxX is 500 and maxY is 100.
        val scale = min(
            container.width.toFloat() / imageSize.width,
            container.height.toFloat() / imageSize.height,
        )
        Size(imageSize.width * scale, imageSize.height * scale)
    } else {
        Size(container.width.toFloat(), container.height.toFloat())
    }
    // The zoomed content may overflow the container by at most this much on each side.
    val maxX = ((fitted.width * zoom - container.width) / 2f).coerceAtLeast(0f)
    val maxY = ((fitted.height * zoom - container.height) / 2f).coerceAtLeast(0f)
    return Offset(pan.x.coerceIn(-maxX, maxX), pan.y.coerceIn(-maxY, maxY))
}
