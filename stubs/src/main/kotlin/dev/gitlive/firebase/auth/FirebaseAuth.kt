// Stand-in for Firebase Authentication (dev.gitlive firebase-auth): email/password accounts kept in memory
// for the life of the process. Errors carry Firebase's error codes in their messages.
package dev.gitlive.firebase.auth

import dev.gitlive.firebase.Firebase
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

val Firebase.auth: FirebaseAuth get() = FirebaseAuth.instance

class FirebaseUser internal constructor(val uid: String, val email: String?)

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuth private constructor() {
    private class Account(val user: FirebaseUser, val password: String)

    /** Accounts by lower-cased email. */
    private val accounts = ConcurrentHashMap<String, Account>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Makes an account and signs it in, as Firebase does. */
    suspend fun createUserWithEmailAndPassword(email: String, password: String): AuthResult {
        val key = checkedKey(email)
        val user = FirebaseUser(UUID.randomUUID().toString().replace("-", "").take(28), email)
        if (accounts.putIfAbsent(key, Account(user, password)) != null) {
            throw Exception("EMAIL_EXISTS: the email address is already in use by another account.")
        }
        currentUser = user
        return AuthResult(user)
    }

    suspend fun signInWithEmailAndPassword(email: String, password: String): AuthResult {
        val account = accounts[checkedKey(email)]
        if (account == null || account.password != password) {
            throw Exception("INVALID_LOGIN_CREDENTIALS: the supplied auth credential is incorrect.")
        }
        currentUser = account.user
        return AuthResult(account.user)
    }

    /** Nothing is mailed; the address is only checked against the accounts. */
    suspend fun sendPasswordResetEmail(email: String) {
        if (!accounts.containsKey(checkedKey(email))) {
            throw Exception("USER_NOT_FOUND: there is no user record corresponding to this identifier.")
        }
    }

    suspend fun signOut() {
        currentUser = null
    }

    private fun checkedKey(email: String): String {
        if (!EMAIL.matches(email)) throw Exception("INVALID_EMAIL: the email address is badly formatted.")
        return email.lowercase()
    }

    internal companion object {
        val instance = FirebaseAuth()
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    }
}
