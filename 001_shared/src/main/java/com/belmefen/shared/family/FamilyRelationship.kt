/*
 * Serializable typed link between two person ids; any missing field decodes to its default.
 */
package com.belmefen.shared.family

import kotlinx.serialization.Serializable

@Serializable
data class FamilyRelationship(
    val id: String = "",
    val fromPersonId: String = "",
    val toPersonId: String = "",
    val type: String = ""
)
