package com.belmefen.shared.core

/** Plays [bytes] (a WAV file) without blocking; failures are only logged. */
expect fun playSound(bytes: ByteArray)

/** Whether [SpeechRecognizer] can listen on this platform. */
expect fun isSpeechRecognitionSupported(): Boolean

/** Turns speech into text where the platform can. */
expect class SpeechRecognizer() {
    fun startListening(onResult: (String) -> Unit, onDone: () -> Unit)

    fun stopListening()
}
