/*
 * Checks FilterableDropdownField with three fixed names and the identity label function. Its
 * callbacks record each selection and each piece of typed text in lists. field() sets the content,
 * and textField finds the single node that accepts text input.
 */
package com.belmefen.shared.ui

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class FilterableDropdownFieldTest {
    @get:Rule
    val rule = createComposeRule()

    private val selected = mutableListOf<String>()
    private val typed = mutableListOf<String>()

    private fun field(clearTextOnSelect: Boolean = false) = rule.setContent {
        FilterableDropdownField(
            "Person", listOf("Ada Lovelace", "Charles Babbage", "Mary Somerville"), { it }, { selected += it },
            clearTextOnSelect = clearTextOnSelect, onTextChange = { typed += it },
        )
    }

    private val textField get() = rule.onNode(hasSetTextAction())

    @Test
    fun typingFiltersAndChoosingSelects() {
        field()
        // Upper-case "LOVE" still matches, so the filter ignores case.
        textField.performTextInput("LOVE")
        assertEquals(listOf("LOVE"), typed)
        // Charles Babbage does not match, so no node shows it.
        rule.onAllNodesWithText("Charles Babbage").assertCountEquals(0)
        // Clicking the menu item reports the choice and fills the field with its label.
        rule.onNodeWithText("Ada Lovelace").performClick()
        assertEquals(listOf("Ada Lovelace"), selected)
        textField.assert(hasText("Ada Lovelace"))
    }

    @Test
    fun clearTextOnSelectEmptiesTheField() {
        field(clearTextOnSelect = true)
        // "bab" matches only Charles Babbage.
        textField.performTextInput("bab")
        rule.onNodeWithText("Charles Babbage").performClick()
        assertEquals(listOf("Charles Babbage"), selected)
        // With clearTextOnSelect the field empties, and the menu closes, so no node with the name
        // is left.
        textField.assert(hasText(""))
        rule.onAllNodesWithText("Charles Babbage").assertCountEquals(0)
    }

    @Test
    fun noMatchShowsNoMenu() {
        field()
        // "zzz" matches nothing, so no option is shown.
        textField.performTextInput("zzz")
        rule.onAllNodesWithText("Mary Somerville").assertCountEquals(0)
    }
}
