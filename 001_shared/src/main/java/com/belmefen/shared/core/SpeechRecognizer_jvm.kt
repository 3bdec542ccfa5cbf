/*
 * Reports that speech recognition is unavailable on the desktop JVM.
 */
package com.belmefen.shared.core

actual fun isSpeechRecognitionSupported(): Boolean = false
