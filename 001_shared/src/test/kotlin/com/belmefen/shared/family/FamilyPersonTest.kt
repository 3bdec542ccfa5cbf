/*
 * Checks FamilyPerson's derived values: ageOn, isDeceased, isPet, displayName and fullName.
 */
package com.belmefen.shared.family

import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FamilyPersonTest {
    private val ada = FamilyPerson(firstName = "Ada", lastName = "Lovelace", dateOfBirth = "1815-12-10")

    @Test
    fun ageCountsWholeYears() {
        // The birthday itself counts the new year, 1852 − 1815 = 37, and the day before gives 36.
        assertEquals(37, ada.ageOn(LocalDate(1852, 12, 10)))
        assertEquals(36, ada.ageOn(LocalDate(1852, 12, 9)))
        // A day/month/year string gives null, and so does a missing date.
        assertNull(ada.copy(dateOfBirth = "10/12/1815").ageOn(LocalDate(1852, 1, 1)))
        assertNull(ada.copy(dateOfBirth = null).ageOn(LocalDate(1852, 1, 1)))
    }

    @Test
    fun flagsAndNames() {
        // A blank death date does not mark the person deceased.
        assertFalse(ada.copy(dateOfDeath = " ").isDeceased)
        assertTrue(ada.copy(dateOfDeath = "1852-11-27").isDeceased)
        assertFalse(ada.isPet)
        // Any non-null petType, even an empty one, marks a pet.
        assertTrue(ada.copy(petType = "").isPet)
        assertEquals("Ada Lovelace", ada.displayName)
        // A blank nickname falls back to the full name.
        assertEquals("Ada Lovelace", ada.copy(nickname = " ").displayName)
        assertEquals("Enchantress", ada.copy(nickname = "Enchantress").displayName)
        assertEquals("Ada", ada.copy(lastName = "").fullName)
    }
}
