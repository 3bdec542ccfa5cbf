/*
 * Renders a stateless integer stepper: a label, a minus button, the current value and a plus
 * button in one row. Each click reports value − 1 or value + 1 to onValueChange, and the caller
 * must pass the new value back in for the display to change. Each button is disabled at its end of
 * range.
 */
package com.belmefen.shared.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Used both as each button's size and as the minimum interactive size, so the touch target matches
 * the drawn 36 dp button.
 */
private val STEPPER_BUTTON_SIZE = 36.dp

/** A number input with −/+ buttons. */
@Composable
fun NumberStepper(
    label: String,
    value: Int,
    range: IntRange,
    onValueChange: (Int) -> Unit,
    decreaseDescription: String,
    increaseDescription: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.padding(end = 4.dp),
        )
        // Shrink the minimum touch target to the actual button size.
        CompositionLocalProvider(
            LocalMinimumInteractiveComponentSize provides STEPPER_BUTTON_SIZE,
        ) {
            // Keyed on onValueChange and value, so the click lambda is rebuilt only when either
            // changes. Enabled while value > range.first, so with range 1..5 and value 1 it is
            // disabled.
            IconButton(
                onClick = remember(onValueChange, value) { { onValueChange(value - 1) } },
                enabled = value > range.first,
                modifier = Modifier.size(STEPPER_BUTTON_SIZE),
            ) {
                Icon(AppIcons.remove, contentDescription = decreaseDescription)
            }
            // widthIn gives the value text a minimum width of 16 dp.
            Text(
                text = value.toString(),
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Center,
                modifier = Modifier.widthIn(min = 16.dp),
            )
            // Disabled once value reaches range.last. The reported value + 1 is not clamped, so
            // only enabled keeps it inside range.
            IconButton(
                onClick = remember(onValueChange, value) { { onValueChange(value + 1) } },
                enabled = value < range.last,
                modifier = Modifier.size(STEPPER_BUTTON_SIZE),
            ) {
                Icon(AppIcons.add, contentDescription = increaseDescription)
            }
        }
    }
}
