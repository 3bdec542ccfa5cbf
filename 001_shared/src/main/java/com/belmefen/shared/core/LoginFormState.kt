package com.belmefen.shared.core

/** What the login form shows; `LoginFormState()` is an idle, empty form. */
data class LoginFormState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    /** Set while the user must still give (or change) their name. */
    val nameStep: NameStep? = null,
    /** The address a password-reset email went to. */
    val resetEmailSent: String? = null,
)

enum class NameStep { MISSING, TAKEN }

sealed interface AuthResult {
    data object Success : AuthResult
    data object ProfileMissing : AuthResult
    data object NameTaken : AuthResult
    data class Error(val message: String) : AuthResult
}
