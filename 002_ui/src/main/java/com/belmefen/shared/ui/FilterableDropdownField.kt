/*
 * Shows a text field whose typed text filters the options by case-insensitive substring match on
 * their labels, listing the matches in an exposed dropdown menu. Typing opens the menu and
 * forwards the text to onTextChange. Picking an item calls onSelect, then either shows that item's
 * label or clears the field, and closes the menu. The menu body goes through ListWithScrollbar, a
 * two-slot layout that caps the list's height and overlays a scrollbar driven by the same scroll
 * state as the list's column.
 */
package com.belmefen.shared.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

/**
 * Converted to pixels with roundToPx at each use, so the cap follows screen density; at density 2
 * it is 640 px.
 */
private val MenuMaxHeight = 320.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> FilterableDropdownField(
    label: String,
    options: List<T>,
    optionLabel: (T) -> String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    selectedLabel: String? = null,
    clearTextOnSelect: Boolean = false,
    onTextChange: (String) -> Unit = {},
) {
    var expanded by remember { mutableStateOf(false) }
    // Keyed on selectedLabel, so a new selectedLabel from the caller recreates this state and
    // discards typed text; null starts the field empty.
    var text by remember(selectedLabel) { mutableStateOf(selectedLabel ?: "") }
    // Recomputed only when options or text change, not when optionLabel alone changes. Empty text
    // matches every option; "ap" matches both "Apple" and "Grape".
    val filtered = remember(options, text) {
        options.filter { optionLabel(it).contains(text, ignoreCase = true) }
    }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it },
        modifier = modifier,
    ) {
        // onValueChange sets expanded back to true, which reopens the menu after a selection
        // closed it.
        OutlinedTextField(
            value = text,
            onValueChange = { text = it; expanded = true; onTextChange(it) },
            modifier = Modifier.fillMaxWidth().menuAnchor(ExposedDropdownMenuAnchorType.PrimaryEditable),
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            singleLine = true,
            colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors(),
        )
        // With no matches the menu is not composed at all, even while expanded is true, so it
        // reappears once the text matches something again.
        if (filtered.isNotEmpty()) {
            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
            ) {
                // Remembered inside the menu content, so the scroll position starts over each time
                // the menu leaves composition.
                val listScrollState = rememberScrollState()
                ListWithScrollbar(
                    list = {
                        Column(modifier = Modifier.verticalScroll(listScrollState)) {
                            // onSelect runs before the field text changes and before the menu
                            // closes.
                            filtered.forEach { option ->
                                DropdownMenuItem(
                                    text = { Text(optionLabel(option)) },
                                    onClick = {
                                        onSelect(option)
                                        text = if (clearTextOnSelect) "" else optionLabel(option)
                                        expanded = false
                                    },
                                )
                            }
                        }
                    },
                    scrollbar = { DesktopVerticalScrollbar(listScrollState) },
                )
            }
        }
    }
}

// Caps the list at MenuMaxHeight and overlays the scrollbar along its right edge.
@Composable
private fun ListWithScrollbar(
    list: @Composable () -> Unit,
    scrollbar: @Composable () -> Unit,
) {
    // Slot order matters: measure reads index 0 as the list and index 1 as the scrollbar.
    val contents = listOf(list, scrollbar)
    val measurePolicy = object : MultiContentMeasurePolicy {
        override fun MeasureScope.measure(
            measurables: List<List<Measurable>>,
            constraints: Constraints,
        ): MeasureResult {
            // Takes the smaller limit, so an unbounded incoming max height becomes the cap; with
            // 1000 px offered and a 640 px cap, the list gets 640.
            val maxH = minOf(constraints.maxHeight, MenuMaxHeight.roundToPx())
            val listPlaceable = measurables[0].first().measure(constraints.copy(maxHeight = maxH))
            // Fixed to the list's height so the bar spans it, with width left open; placed at
            // listWidth minus barWidth (280 − 8 = 272), it overlaps the list instead of widening
            // the layout.
            val barPlaceable = measurables[1].firstOrNull()
                ?.measure(Constraints.fixedHeight(listPlaceable.height))
            return layout(listPlaceable.width, listPlaceable.height) {
                listPlaceable.place(0, 0)
                if (barPlaceable != null) {
                    barPlaceable.place(listPlaceable.width - barPlaceable.width, 0)
                }
            }
        }

        // Intrinsic widths come only from the list, so the scrollbar never changes the menu's
        // width.
        override fun IntrinsicMeasureScope.minIntrinsicWidth(
            measurables: List<List<IntrinsicMeasurable>>,
            height: Int,
        ): Int = measurables[0].first().minIntrinsicWidth(height)

        override fun IntrinsicMeasureScope.maxIntrinsicWidth(
            measurables: List<List<IntrinsicMeasurable>>,
            height: Int,
        ): Int = measurables[0].first().maxIntrinsicWidth(height)

        // Intrinsic heights use the same cap as measure, so intrinsic sizing agrees with the
        // height the list is actually given.
        override fun IntrinsicMeasureScope.minIntrinsicHeight(
            measurables: List<List<IntrinsicMeasurable>>,
            width: Int,
        ): Int = minOf(measurables[0].first().minIntrinsicHeight(width), MenuMaxHeight.roundToPx())

        override fun IntrinsicMeasureScope.maxIntrinsicHeight(
            measurables: List<List<IntrinsicMeasurable>>,
            width: Int,
        ): Int = minOf(measurables[0].first().maxIntrinsicHeight(width), MenuMaxHeight.roundToPx())
    }
    Layout(contents = contents, measurePolicy = measurePolicy)
}
