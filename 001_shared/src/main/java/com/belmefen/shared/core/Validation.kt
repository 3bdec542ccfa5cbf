package com.belmefen.shared.core

/** True when the phone number contains at least 10 digits. */
fun isValidPhone(phone: String): Boolean = phone.count { it.isDigit() } >= 10

private val WEB_URL = Regex("^https?://[^\\s/?#]+\\.[^\\s/?#]+\\S*$", RegexOption.IGNORE_CASE)

/** True for a http(s) URL with a dotted host. */
fun isValidWebUrl(url: String) = WEB_URL.matches(url.trim())
