package com.belmefen.shared.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.launch

/**
 * Fullscreen viewer that pages through `pageCount` images with a swiping
 * [HorizontalPager]. Each page is shown in a [ZoomableImage].
 *
 * [image] renders the content for a given page. It receives the modifier
 * and the `(Size) -> Unit` callback supplied by [ZoomableImage].
 */
@Composable
fun ZoomableImageGalleryDialog(
    pageCount: Int,
    onDismiss: () -> Unit,
    closeContentDescription: String,
    previousContentDescription: String,
    nextContentDescription: String,
    initialPage: Int = 0,
    image: @Composable (page: Int, modifier: Modifier, onImageSize: (Size) -> Unit) -> Unit,
) {
    // animateScrollToPage suspends and click handlers are not coroutines, so this
    // composition-bound scope runs the scroll and cancels it when the dialog leaves composition.
    val scope = rememberCoroutineScope()
    // initialPage is only read when the state is first remembered; the count lambda is re-read, so
    // a changed pageCount reaches the pager.
    val pagerState = rememberPagerState(initialPage = initialPage) { pageCount }

    // The shell hosts the pager and the prev/next chevrons; per-image
    // zoom/pan is delegated to [ZoomableImage].
    ZoomableDialogShell(onDismiss = onDismiss, closeContentDescription = closeContentDescription) { animProgress ->
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
        ) { page ->
            ZoomableImage(
                animProgress,
                Size.Unspecified,
            ) { modifier, onImageSize ->
                image(page, modifier, onImageSize)
            }
        }

        // currentPage is observable state, so each chevron appears or disappears as paging
        // settles.
        if (pagerState.currentPage > 0) {
            ViewerOverlayButton(
                icon = AppIcons.chevronLeft,
                contentDescription = previousContentDescription,
                entranceProgress = animProgress,
                onClick = {
                    scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
                },
                modifier = Modifier.align(Alignment.CenterStart),
            )
        }
        // With pageCount 3, this shows on pages 0 and 1; with 0 or 1 pages, neither chevron shows.
        if (pagerState.currentPage < pageCount - 1) {
            ViewerOverlayButton(
                icon = AppIcons.chevronRight,
                contentDescription = nextContentDescription,
                entranceProgress = animProgress,
                onClick = {
                    scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                },
                modifier = Modifier.align(Alignment.CenterEnd),
            )
        }
    }
}
