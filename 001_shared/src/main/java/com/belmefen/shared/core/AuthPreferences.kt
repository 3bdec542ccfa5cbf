package com.belmefen.shared.core

import java.util.prefs.Preferences

/** The sign-in choices that outlive the program, kept in the user's Java preferences. */
class AuthPreferences {
    private val node = Preferences.userNodeForPackage(AuthPreferences::class.java)

    var rememberMe: Boolean
        get() = node.getBoolean(REMEMBER_ME, false)
        set(value) {
            node.putBoolean(REMEMBER_ME, value)
            node.flush()
        }

    private companion object {
        const val REMEMBER_ME = "rememberMe"
    }
}
