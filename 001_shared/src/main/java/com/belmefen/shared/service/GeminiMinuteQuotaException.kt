/*
 * Message-only Exception, a separate type from the daily one, so each is caught alone.
 */
package com.belmefen.shared.service

class GeminiMinuteQuotaException(message: String) : Exception(message)
