package com.belmefen.shared.family

import kotlinx.datetime.LocalDate
import kotlinx.datetime.yearsUntil
import kotlinx.serialization.Serializable

/**
 * A single member of the family roster.
 */
@Serializable
data class FamilyPerson(
    val id: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val nickname: String? = null,
    /** Linked user id; empty by default. */
    val uid: String = "",
    /** ISO "yyyy-MM-dd" string, or null if unknown. */
    val dateOfBirth: String? = null,
    /** Null or blank means no date of death is recorded. */
    val dateOfDeath: String? = null,
    /** Set for pets; null for humans. */
    val petType: String? = null,
) {
    /** True when a non-blank date of death is recorded. */
    val isDeceased: Boolean get() = !dateOfDeath.isNullOrBlank()

    /**
     * Only null marks a human, so an empty or blank petType still counts as a pet, unlike the
     * blank check on dateOfDeath.
     */
    val isPet: Boolean get() = petType != null

    /**
     * The person's age in whole years on a given date.
     * @param date the date to calculate age against
     * @return The age in years, or `null` if the date of birth is missing or not a valid ISO date
     */
    fun ageOn(date: LocalDate): Int? =
        dateOfBirth?.let { LocalDate.Formats.ISO.parseOrNull(it)?.yearsUntil(date) }

    /**
     * Trimming drops the joining space when one name is empty, so "Ana" and "" give "Ana".
     */
    val fullName: String get() = "$firstName $lastName".trim()

    /**
     * A blank nickname falls back to fullName.
     */
    val displayName: String get() = nickname?.takeIf { it.isNotBlank() } ?: fullName
}
