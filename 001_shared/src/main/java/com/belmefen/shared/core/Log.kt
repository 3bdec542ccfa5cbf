package com.belmefen.shared.core

/** Writes [message] under [tag] to standard output. */
fun Log(tag: String, message: String) = println("$tag: $message")
