/*
 * Message-only Exception subclass; its own type lets a catch block single it out.
 */
package com.belmefen.shared.service

class GeminiDailyQuotaException(message: String) : Exception(message)
