/*
 * Exception subclass that carries only a message string, with no cause attached.
 */
package com.belmefen.shared.service

class GeminiApiException(message: String) : Exception(message)
