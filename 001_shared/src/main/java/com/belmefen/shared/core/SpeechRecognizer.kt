/*
 * Desktop speech stub: startListening logs an error and calls onDone immediately, never onResult.
 */
package com.belmefen.shared.core

actual class SpeechRecognizer {
    actual fun startListening(onResult: (String) -> Unit, onDone: () -> Unit) {
        Log("RakApp: Error", "SpeechRecognizer: not supported on desktop")
        onDone()
    }

    actual fun stopListening() {
    }
}
