package com.belmefen.shared.core

private val isSpeechRecognitionSupported: Boolean = false

/**
 * This is always false here, so callers can skip startListening, which only logs and finishes.
 */
actual fun isSpeechRecognitionSupported(): Boolean = isSpeechRecognitionSupported
