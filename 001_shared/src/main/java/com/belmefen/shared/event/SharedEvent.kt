package com.belmefen.shared.event

import kotlinx.serialization.Serializable

/** An event shared between products; [scopes] maps an [EventScopes] name to the id it belongs to there. */
@Serializable
data class SharedEvent(
    val id: String = "",
    val scopes: Map<String, String> = emptyMap(),
)
