package com.belmefen.shared.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.random.Random

/** Real-time animation time base for one confetti burst, in milliseconds. */
const val CELEBRATION_MS = 4000

// Physics tuning (seconds / screen-heights). Velocities are unit-relative (screen
// fractions per second); drag is RELATIVE (1/seconds) so motion is identical at any
// frame rate.
private const val DRAG = 2.5f             // relative air resistance (velocity decays toward fall speed)
private const val FADE_SECONDS = 0.8f     // fade out over the final stretch

private data class ConfettiPiece(
    val startX: Float,       // launch x as a fraction of width
    val startY: Float,       // launch y as a fraction of height (0 = top edge)
    val velocityX: Float,    // initial horizontal speed, units/sec, screen-height-normalized
    val velocityY: Float,    // initial vertical speed, units/sec (negative = up)
    val fallSpeed: Float,    // terminal fall speed, units/sec
    val delay: Float,        // seconds before it appears
    val color: Color,
    val width: Float,        // dp
    val height: Float,       // dp
    val circle: Boolean,
    val spin: Float,         // deg/sec of tumble
    val flip: Float,         // radians/sec of paper-flutter (apparent width oscillates)
    val phase: Float,        // initial angle so pieces don't move in lockstep
)

/**
 * A confetti burst in bright party colors, with the winner's color mixed in.
 */
@Composable
fun Celebration(
    winnerColor: Color,
    modifier: Modifier = Modifier,
    partyColors: List<Color> = defaultConfettiColors,
) {
    // Pieces are stable per burst.
    val pieces = remember(winnerColor, partyColors) { confettiPieces(winnerColor, partyColors) }

    // A one-shot 0→1 sweep over CELEBRATION_MS, starting when first shown.
    val clock = remember { MutableTransitionState(0f).apply { targetState = 1f } }
    /**
     * The clock is remembered without keys, so a new winnerColor or palette reshuffles the pieces
     * but does not restart the burst.
     */
    val transition = rememberTransition(clock)
    val normalized by transition.animateFloat(
        transitionSpec = { tween(CELEBRATION_MS, easing = LinearEasing) },
    ) { it }

    Canvas(modifier = modifier.fillMaxSize()) {
        val t = normalized * (CELEBRATION_MS / 1000f) // seconds since burst start
        // One alpha is shared by all pieces. It stays 1 until the last 0.8 s, so it is 0.5 at 3.6
        // s and 0 at 4 s.
        val alpha = ((CELEBRATION_MS / 1000f - t) / FADE_SECONDS).coerceIn(0f, 1f)
        for (p in pieces) {
            val lt = t - p.delay
            if (lt < 0f) continue
            // Analytic drag: smoothly decelerate toward the terminal fall speed.
            val fall = (1f - exp(-DRAG * lt)) / DRAG
            // The wobble amplitude ramps in with the same drag factor, so it starts at zero and
            // grows to ±0.02 screen heights.
            val wobble = sin(lt * 4f + p.phase) * (0.02f) * (1f - exp(-DRAG * lt))
            // Horizontal travel is scaled by height, not width. Drift is capped at velocityX /
            // DRAG, for example 1.95 / 2.5 ≈ 0.78 screen heights.
            val x = (p.startX * size.width) + (p.velocityX * fall + wobble) * size.height
            // Vertical speed is fallSpeed + (vy − fallSpeed)·e^(−DRAG·lt), so it starts at vy and
            // settles at fallSpeed. With vy = −2.5 and fallSpeed = 0.3, the piece peaks after
            // about 0.89 s.
            val y = (p.startY + p.fallSpeed * lt + (p.velocityY - p.fallSpeed) * fall) * size.height
            // The 50 px margin keeps pieces drawn until they are past the bottom edge. Rain above
            // the top edge is still drawn.
            if (y > size.height + 50f) continue
            val w = p.width.dp.toPx()
            val h = p.height.dp.toPx()
            translate(left = x, top = y) {
                // Rotating about Offset.Zero spins each piece around its own center, because the
                // origin was already translated there.
                rotate(degrees = p.spin * lt, pivot = Offset.Zero) {
                    if (p.circle) {
                        drawCircle(p.color, radius = w / 2, center = Offset.Zero, alpha = alpha)
                    } else {
                        // cos(flip*t + phase) flutters the apparent width, never below 15%.
                        val scaleX = abs(cos(p.flip * lt + p.phase)).coerceAtLeast(0.15f)
                        // The rect is centered on the origin so the flutter and the spin stay
                        // centered.
                        drawRect(
                            color = p.color,
                            topLeft = Offset(-(w * scaleX) / 2, -h / 2),
                            size = Size(w * scaleX, h),
                            alpha = alpha,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Two bursts of confetti fired up and over from the bottom corners toward the middle
 * — the classic party "cannon" — plus a light rain from the top falling back down, so
 * it reads as clearly falling. Party colors with the winner's color mixed in,
 * narrow mixed shapes (paper strips + circles).
 */
private fun confettiPieces(winner: Color, palette: List<Color>): List<ConfettiPiece> {
    // The default Random is unseeded, so every rebuilt burst gets a different layout.
    val r = Random
    fun rnd(a: Float, b: Float) = a + r.nextFloat() * (b - a)
    // About half the pieces take the winner's color. An empty palette throws whenever the palette
    // branch is taken.
    fun col() = if (r.nextBoolean()) winner else palette.random(r)
    fun piece(
        startX: Float, startY: Float, vx: Float, vy: Float, delay: Float,
    ) = ConfettiPiece(
        startX = startX, startY = startY, velocityX = vx, velocityY = vy, fallSpeed = rnd(0.2f, 0.4f),
        delay = delay, color = col(),
        width = rnd(6f, 10f), height = rnd(10f, 16f), // long & narrow = paper strip
        circle = r.nextInt(5) == 0,                   // a few round flecks
        spin = rnd(-360f, 360f), flip = rnd(3f, 8f), phase = rnd(0f, 2f * PI.toFloat()),
    )

    // Cannon pieces are added first, so the rain is drawn over them.
    return buildList {
        // Two cannons (left from bottom-left, right from bottom-right), each firing a tight
        // upward cone with a spread of launch angles and speeds so pieces flare out along
        // parabolic arcs and sail up high before gravity brings them back down. `vx` is in
        // screen heights per second (the towardMiddle sign sets direction); `vy` is negative (up).
        for (left in listOf(true, false)) {
            // This gives 100 pieces per cannon, 280 pieces including the rain.
            repeat(100) {
                val elev = rnd(55f, 85f) * PI.toFloat() / 180f // angle above horizontal, ~up
                val speed = rnd(2.0f, 3.4f)                   // screen-heights per second
                val towardMiddle = if (left) 1f else -1f
                add(
                    piece(
                        startX = if (left) 0f else 1f, startY = 1f,
                        vx = towardMiddle * speed * cos(elev), vy = -speed * sin(elev),
                        delay = rnd(0f, 0.5f),
                    )
                )
            }
        }

        // Gentle downward rain from the top across the whole width, so it clearly falls.
        repeat(80) {
            add(
                piece(
                    startX = rnd(0f, 1f), startY = rnd(-0.3f, -0.05f),
                    vx = rnd(-0.1f, 0.1f), vy = 0f, delay = rnd(0.4f, 1.4f),
                )
            )
        }
    }
}

// Bright, saturated party colors. The winner's own color is always mixed in.
val defaultConfettiColors = listOf(
    Color(0xFFFFD700), // gold
    Color(0xFF4FC3F7), // light blue
    Color(0xFF81C784), // green
    Color(0xFFFF8A65), // orange
    Color(0xFFBA68C8), // purple
)
