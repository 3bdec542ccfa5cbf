/*
 * Checks NumberStepper over the range 1..3, with the content descriptions "fewer" and "more".
 * stepper() records each value the stepper asks to change to.
 */
package com.belmefen.shared.ui

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class NumberStepperTest {
    @get:Rule
    val rule = createComposeRule()

    private fun stepper(value: Int): MutableList<Int> {
        val changes = mutableListOf<Int>()
        // value is fixed here and never updated from changes, so each click steps from the
        // starting value.
        rule.setContent { NumberStepper("Guests", value, 1..3, { changes += it }, "fewer", "more") }
        return changes
    }

    @Test
    fun buttonsStepByOne() {
        val changes = stepper(2)
        rule.onNodeWithContentDescription("more").performClick()
        rule.onNodeWithContentDescription("fewer").performClick()
        // Starting from 2, "more" gives 3 and then "fewer" gives 1, because the shown value is
        // still 2.
        assertEquals(listOf(3, 1), changes)
    }

    @Test
    fun eachButtonIsDisabledAtItsEnd() {
        stepper(3)
        // At the top of the range "more" is disabled, while "fewer" still works.
        rule.onNodeWithContentDescription("more").assertIsNotEnabled()
        rule.onNodeWithContentDescription("fewer").assertIsEnabled()
    }

    @Test
    fun decreaseIsDisabledAtTheStart() {
        stepper(1)
        // At the bottom of the range "fewer" is disabled.
        rule.onNodeWithContentDescription("fewer").assertIsNotEnabled()
    }
}
