/*
 * Builds each icon as one closed polygon filled with black from a list of viewport points.
 */
package com.belmefen.shared.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** Placeholder icons, one solid shape each on a 24×24 viewport; `Icon` tints them. */
object AppIcons {
    /**
     * Twelve points trace an X whose two-unit-wide arms cross at the centre, 12,12.
     */
    val close = icon("close", 5f to 3f, 12f to 10f, 19f to 3f, 21f to 5f, 14f to 12f, 21f to 19f,
        19f to 21f, 12f to 14f, 5f to 21f, 3f to 19f, 10f to 12f, 3f to 5f)
    val chevronLeft = icon("chevronLeft", 16f to 4f, 16f to 20f, 6f to 12f)
    val chevronRight = icon("chevronRight", 8f to 4f, 18f to 12f, 8f to 20f)
    val remove = icon("remove", 4f to 11f, 20f to 11f, 20f to 13f, 4f to 13f)
    val add = icon("add", 11f to 4f, 13f to 4f, 13f to 11f, 20f to 11f, 20f to 13f, 13f to 13f,
        13f to 20f, 11f to 20f, 11f to 13f, 4f to 13f, 4f to 11f, 11f to 11f)

    /** A filled polygon through [points]. */
    private fun icon(name: String, vararg points: Pair<Float, Float>) =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).path(fill = SolidColor(Color.Black)) {
            // points[0] must exist, so an empty point list throws here.
            moveTo(points[0].first, points[0].second)
            points.drop(1).forEach { (x, y) -> lineTo(x, y) }
            // close() draws the last edge back to the first point, so the lists do not repeat it.
            close()
        }.build()
}
