/*
 * Serializable latitude and longitude pair; each coordinate defaults to 0.0 when absent.
 */
package com.belmefen.shared.core

import kotlinx.serialization.Serializable

@Serializable
data class GPSLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
)
