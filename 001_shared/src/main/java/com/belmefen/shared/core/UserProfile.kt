/*
 * Serializable user profile whose fields all default to empty values, so instances decode even
 * when input omits fields.
 */
package com.belmefen.shared.core

import kotlinx.serialization.Serializable

@Serializable
data class UserProfile(
    val uid: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val userName: String = "",
    val email: String = "",
    val creationDate: String = "",
    val photoName: String = "",
    val extra: Map<String, String> = emptyMap(),
    val locationHistory: List<GPSLocation> = emptyList(),
)
