/*
 * Shared JSON instance that skips fields the target classes do not declare.
 */
package com.belmefen.shared.service

import kotlinx.serialization.json.Json

internal val json = Json { ignoreUnknownKeys = true }
