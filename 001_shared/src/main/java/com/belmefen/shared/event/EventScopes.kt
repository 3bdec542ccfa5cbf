package com.belmefen.shared.event

/**
 * Which "product" an event is scoped to.
 */
object EventScopes {
    /**
     * As const vals, these strings are inlined into callers at compile time.
     */
    const val FIX = "FixThatAgain"
    const val WHO = "WhoThatAgain"
}
