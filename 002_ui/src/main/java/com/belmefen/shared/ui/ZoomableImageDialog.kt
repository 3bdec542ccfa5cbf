package com.belmefen.shared.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size

/**
 * Shows [image] as a zoomable image inside a dialog shell that closes via [onDismiss].
 *
 * @param imageSize the image dimensions; defaults to `Size.Unspecified`.
 * @param image the image surface: it is drawn with the given modifier and reports its
 *   laid-out size via `onContentSize`.
 */
@Composable
fun ZoomableImageDialog(
    onDismiss: () -> Unit,
    closeContentDescription: String,
    imageSize: Size = Size.Unspecified,
    image: @Composable (modifier: Modifier, onContentSize: (Size) -> Unit) -> Unit,
) = ZoomableDialogShell(
    onDismiss = onDismiss,
    closeContentDescription = closeContentDescription,
) { entranceProgress ->
    ZoomableImage(
        entranceProgress = entranceProgress,
        imageSize = imageSize,
        image = image,
    )
}
