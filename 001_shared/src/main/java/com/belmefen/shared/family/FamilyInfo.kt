package com.belmefen.shared.family

import kotlinx.serialization.Serializable

/** A family's id and display name. */
@Serializable
data class FamilyInfo(
    val id: String = "",
    val name: String = ""
)
