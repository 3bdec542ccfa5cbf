package com.belmefen.shared.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.firestore.firestore
import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Common authentication logic: email/password sign-in plus the name-completion
 * step, a password-reset email, the "remember me" preference, and the current
 * profile.
 *
 * Subclasses override [onLoginSucceeded] to react once a sign-in succeeds, and
 * use [finishLogin] to end the login form's loading state.
 */
open class AuthViewModel(
    private val preferences: AuthPreferences
) : ViewModel() {

    private val _loginForm = MutableStateFlow(LoginFormState())
    val loginForm: StateFlow<LoginFormState> = _loginForm.asStateFlow()

    private val _currentProfile = MutableStateFlow<UserProfile?>(null)
    val currentProfile: StateFlow<UserProfile?> = _currentProfile.asStateFlow()

    fun submitSignIn(email: String, password: String, rememberMe: Boolean) {
        // Replaces the whole state so a previous name step, error or reset confirmation is cleared
        // before a new sign-in.
        _loginForm.value = LoginFormState(isLoading = true)
        authenticate(email, password, rememberMe) { result ->
            if (result !is AuthResult.Error) onCredentialsAccepted(email.trim(), password)
            applyLoginResult(result)
        }
    }

    fun submitName(firstName: String, lastName: String) {
        // nameStep is kept so the form stays on the name step while the save runs.
        _loginForm.update { it.copy(isLoading = true, errorMessage = null) }
        completeProfile(firstName, lastName) { applyLoginResult(it) }
    }

    fun submitPasswordReset(email: String) {
        // Clears an earlier confirmation so it is not shown during a new request.
        _loginForm.update { it.copy(isLoading = true, errorMessage = null, resetEmailSent = null) }
        resetPassword(email) { result ->
            _loginForm.update {
                // The trimmed address is kept so the confirmation shows the address the email went
                // to.
                if (result == null) it.copy(isLoading = false, resetEmailSent = email.trim())
                else it.copy(isLoading = false, errorMessage = result)
            }
        }
    }

    /** Dismisses a visible reset confirmation or error so a fresh attempt can be made. */
    fun clearLoginMessages() {
        _loginForm.update { it.copy(errorMessage = null, resetEmailSent = null) }
    }

    /**
     * Called once sign-in (and any required name-completion) succeeds. The default
     * just ends the login form's loading state; subclasses may override it and
     * call [finishLogin] themselves.
     */
    protected open fun onLoginSucceeded() = finishLogin(null)

    /** Called with the trimmed email when sign-in did not fail, before the result is applied. */
    protected open fun onCredentialsAccepted(email: String, password: String) {}

    /** Ends the login form's loading state, showing [errorMessage] if given. */
    protected fun finishLogin(errorMessage: String?) {
        _loginForm.update { it.copy(isLoading = false, errorMessage = errorMessage) }
    }

    /** Maps an [AuthResult] onto the login form state and triggers [onLoginSucceeded] on success. */
    private fun applyLoginResult(result: AuthResult) {
        when (result) {
            AuthResult.Success -> {
                // isLoading stays true here; only finishLogin, via onLoginSucceeded, clears it.
                _loginForm.update { it.copy(nameStep = null) }
                onLoginSucceeded()
            }
            // Assigning a fresh state ends loading and drops any error while switching the form to
            // the name step.
            AuthResult.ProfileMissing -> _loginForm.value = LoginFormState(nameStep = NameStep.MISSING)
            AuthResult.NameTaken -> _loginForm.value = LoginFormState(nameStep = NameStep.TAKEN)
            is AuthResult.Error -> _loginForm.update { it.copy(isLoading = false, errorMessage = result.message) }
        }
    }

    fun logout() {
        // Sign-out runs asynchronously, while the local state below is reset at once, before it
        // finishes.
        viewModelScope.launch {
            Firebase.auth.signOut()
        }
        preferences.rememberMe = false
        _currentProfile.value = null
        _loginForm.value = LoginFormState()
    }

    /**
     * Sends a Firebase password-reset email for [email]. [onResult] receives a
     * user-friendly error message, or null when the email was sent.
     */
    private fun resetPassword(email: String, onResult: (String?) -> Unit) {
        viewModelScope.launch {
            try {
                Firebase.auth.sendPasswordResetEmail(email.trim())
                onResult(null)
            } catch (e: Exception) {
                onResult(cleanAuthError(e.message ?: "Password reset failed"))
            }
        }
    }

    /** Maps raw Firebase Auth error messages to user-friendly text. */
    private fun cleanAuthError(raw: String): String = when {
        // Matching is a case-insensitive substring test and the first matching branch wins;
        // unmatched messages pass through unchanged.
        raw.contains("INVALID_PASSWORD", ignoreCase = true) ||
        raw.contains("wrong password", ignoreCase = true) ||
        raw.contains("INVALID_LOGIN_CREDENTIALS", ignoreCase = true) ->
            "Invalid email or password."

        raw.contains("USER_NOT_FOUND", ignoreCase = true) ||
        raw.contains("no user record", ignoreCase = true) ->
            "No account found with this email."

        raw.contains("INVALID_EMAIL", ignoreCase = true) ||
        raw.contains("badly formatted", ignoreCase = true) ->
            "Please enter a valid email address."

        raw.contains("TOO_MANY_ATTEMPTS", ignoreCase = true) ||
        raw.contains("too many requests", ignoreCase = true) ->
            "Too many attempts. Please try again later."

        else -> raw
    }

    /**
     * Signs in the user with email and password, then checks Firestore for
     * their profile. [onResult] receives the outcome.
     */
    private fun authenticate(
        email: String,
        password: String,
        rememberMe: Boolean,
        onResult: (AuthResult) -> Unit
    ) {
        viewModelScope.launch {
            try {
                val authResult = Firebase.auth.signInWithEmailAndPassword(email.trim(), password)
                val uid = authResult.user?.uid ?: ""
                _currentProfile.value = UserProfile(uid = uid, email = email.trim())

                val db = Firebase.firestore
                val doc = db.collection("users").document(uid).get()

                // Authenticated but without a profile in Firestore -> ProfileMissing
                val result = if (doc.exists) AuthResult.Success else AuthResult.ProfileMissing
                // The preference is written only after sign-in and the profile lookup both
                // succeed, so a failed attempt keeps the earlier value.
                preferences.rememberMe = rememberMe
                onResult(result)
            } catch (e: Exception) {
                // Only sign-in errors are cleaned; profile-completion errors report the raw
                // message.
                onResult(AuthResult.Error(cleanAuthError(e.message ?: "Authentication failed")))
            }
        }
    }

    /** Completes a profile after a new login so we can store in Firestore. */
    private fun completeProfile(firstName: String, lastName: String, onResult: (AuthResult) -> Unit) {
        viewModelScope.launch {
            try {
                val fbUser = Firebase.auth.currentUser
                    ?: error("No signed-in user to complete a profile for")

                // Reuse the profile from the authentication step; fall back to
                // the Firebase user when no matching in-progress profile exists.
                val inProgress = _currentProfile.value
                // The in-progress profile is reused only for the same uid, so data from another
                // account is never saved under this user.
                var updated = if (inProgress != null && inProgress.uid == fbUser.uid) {
                    inProgress
                } else {
                    UserProfile(uid = fbUser.uid, email = fbUser.email ?: "")
                }

                updated = updated.copy(
                    firstName = firstName.trim(),
                    lastName = lastName.trim(),
                    creationDate = updated.creationDate.ifBlank { Clock.System.now().toString() }
                )

                _currentProfile.value = updated
                onResult(saveUser(updated))
            } catch (e: Exception) {
                Log("RakApp: Error", "completeProfile failed: ${e.message}")
                onResult(AuthResult.Error(e.message ?: "Profile setup failed"))
            }
        }
    }

    /** Saves a user to their Firestore document after claiming their name. */
    private suspend fun saveUser(user: UserProfile): AuthResult {
        val db = Firebase.firestore

        // Only the ends of each part are trimmed: " Ada " and "Lovelace " give "ada lovelace",
        // while inner spaces are kept.
        val key = "${user.firstName.trim()} ${user.lastName.trim()}".lowercase()

        try {
            // Use a lookup document keyed by the normalized name to enforce uniqueness.
            val lookupRef = db.collection("userLookup").document(key)
            val lookupDoc = lookupRef.get()

            if (lookupDoc.exists) {
                // Name exists -- check it belongs to this user
                val existingUid = lookupDoc.get<String?>("uid")
                // A lookup owned by this uid lets the save go ahead, so a user can save again
                // under their own name.
                if (existingUid != user.uid) {
                    Log("RakApp: Debug", "saveUser: name \"$key\" already belongs to another account")
                    return AuthResult.NameTaken
                }
            } else {
                // A permission denial here means a concurrent sign-up with the
                // same name claimed it first.
                try {
                    // The name is claimed before the user document is written, so a profile is
                    // never saved under a name it does not hold.
                    lookupRef.set(mapOf("uid" to user.uid))
                } catch (e: Exception) {
                    // A denial is recognised only by these message substrings; any other failure
                    // is rethrown.
                    val denied = e.message?.contains("PERMISSION_DENIED") == true ||
                        e.message?.contains("Missing or insufficient permissions") == true
                    if (denied) {
                        Log("RakApp: Debug", "saveUser: name \"$key\" was claimed concurrently: ${e.message}")
                        return AuthResult.NameTaken
                    }
                    throw e
                }
            }

            // Save main user document
            db.collection("users").document(user.uid).set(user, merge = true)
        } catch (e: Exception) {
            // Rethrown so completeProfile reports it as AuthResult.Error.
            Log("RakApp: Error", "saveUser failed for \"$key\" uid: ${user.uid}: ${e.message}")
            throw e
        }

        return AuthResult.Success
    }
}
