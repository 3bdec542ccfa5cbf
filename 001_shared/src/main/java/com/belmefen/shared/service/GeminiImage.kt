/*
 * Holds one image as base64 text, with a MIME type defaulting to JPEG.
 */
package com.belmefen.shared.service

data class GeminiImage(
    val base64Data: String,
    val mimeType: String = "image/jpeg"
)
