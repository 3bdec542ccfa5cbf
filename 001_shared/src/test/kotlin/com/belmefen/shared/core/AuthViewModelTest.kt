/*
 * Runs AuthViewModel against Firebase Auth and Firestore. Each test makes a new account through
 * account(), calls the view model's submit methods, and then checks loginForm, currentProfile, the
 * stored rememberMe flag and the Firestore documents. Before each test the main dispatcher is
 * replaced with an UnconfinedTestDispatcher, so coroutines the view model launches on Main start
 * at once on the test thread. The assertions that follow each submit call rely on this.
 * AuthPreferences writes to the real Java preferences, so rememberMe persists between tests, and
 * tests set it before they depend on it.
 */
package com.belmefen.shared.core

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.firestore.firestore
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class AuthViewModelTest {
    /**
     * This is the same preferences object the view model holds, so a test can seed the persisted
     * flag and read it back.
     */
    private val preferences = AuthPreferences()
    private val viewModel = AuthViewModel(preferences)
    /**
     * Tests seed profiles in this collection, and after submitName they read back the profile the
     * view model saved.
     */
    private val users = Firebase.firestore.collection("users")

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    /** A new account's email and uid; with [profile], its users document exists. */
    private fun account(profile: Boolean): Pair<String, String> = runBlocking {
        // A random UUID address gives each run an account that does not exist yet, so account
        // creation never meets a used email.
        val email = "${UUID.randomUUID()}@family.example"
        val uid = Firebase.auth.createUserWithEmailAndPassword(email, PASSWORD).user!!.uid
        // Without this document, sign-in stops at the name step instead of loading a profile.
        if (profile) users.document(uid).set(UserProfile(uid = uid, email = email))
        email to uid
    }

    @Test
    fun signInWithProfileEndsIdleAndRemembers() {
        val (email, uid) = account(profile = true)
        preferences.rememberMe = false
        // The padding spaces show that the email is trimmed, and rememberMe = true must overwrite
        // the false seeded above.
        viewModel.submitSignIn(" $email ", PASSWORD, rememberMe = true)
        // An all-default form means loading has ended and there is no error, name step or reset
        // message.
        assertEquals(LoginFormState(), viewModel.loginForm.value)
        assertTrue(preferences.rememberMe)
        assertEquals(UserProfile(uid = uid, email = email), viewModel.currentProfile.value)
    }

    @Test
    fun nameStepClaimsTheNameOnce() = runBlocking {
        val (email, uid) = account(profile = false)
        // No profile document exists, so sign-in ends with nameStep MISSING rather than success.
        viewModel.submitSignIn(email, PASSWORD, rememberMe = false)
        assertEquals(NameStep.MISSING, viewModel.loginForm.value.nameStep)

        // The names are saved trimmed, and the lookup key is the lower-cased first and last name
        // joined by one space, "ada lovelace".
        viewModel.submitName("Ada ", " Lovelace")
        assertEquals(LoginFormState(), viewModel.loginForm.value)
        assertEquals(uid, Firebase.firestore.collection("userLookup").document("ada lovelace").get().get<String>("uid"))
        val saved = users.document(uid).get().data<UserProfile>()
        assertEquals(listOf("Ada", "Lovelace", email), listOf(saved.firstName, saved.lastName, saved.email))
        assertTrue(saved.creationDate.isNotBlank())

        // A second view model and a new account claim the same name in different letter case,
        // which gives TAKEN with loading cleared and no error message.
        val other = AuthViewModel(preferences)
        other.submitSignIn(account(profile = false).first, PASSWORD, rememberMe = false)
        other.submitName("ada", "lovelace")
        assertEquals(LoginFormState(nameStep = NameStep.TAKEN), other.loginForm.value)
    }

    @Test
    fun failedSignInsExplainAndKeepRememberMe() {
        val (email, _) = account(profile = true)
        preferences.rememberMe = true
        // A failed sign-in leaves the stored flag at true, even though rememberMe = false was
        // passed.
        viewModel.submitSignIn(email, "wrong", rememberMe = false)
        assertEquals("Invalid email or password.", viewModel.loginForm.value.errorMessage)
        assertFalse(viewModel.loginForm.value.isLoading)
        assertTrue(preferences.rememberMe)
        // A malformed address gets the validation message, not the sign-in failure text.
        viewModel.submitSignIn("not-an-address", PASSWORD, rememberMe = false)
        assertEquals("Please enter a valid email address.", viewModel.loginForm.value.errorMessage)
    }

    @Test
    fun passwordResetConfirmsOrExplainsAndClears() {
        val (email, _) = account(profile = true)
        // The trimmed address is echoed in resetEmailSent.
        viewModel.submitPasswordReset(" $email ")
        assertEquals(LoginFormState(resetEmailSent = email), viewModel.loginForm.value)
        // An unknown address replaces the earlier confirmation with an error, and resetEmailSent
        // goes back to null.
        viewModel.submitPasswordReset("nobody@family.example")
        assertEquals(LoginFormState(errorMessage = "No account found with this email."), viewModel.loginForm.value)
        viewModel.clearLoginMessages()
        assertEquals(LoginFormState(), viewModel.loginForm.value)
    }

    @Test
    fun logoutSignsOutAndForgets() {
        val (email, _) = account(profile = true)
        viewModel.submitSignIn(email, PASSWORD, rememberMe = true)
        // Logout signs out, clears the remembered flag and the profile, and resets the form.
        viewModel.logout()
        assertNull(Firebase.auth.currentUser)
        assertFalse(preferences.rememberMe)
        assertNull(viewModel.currentProfile.value)
        assertEquals(LoginFormState(), viewModel.loginForm.value)
    }

    private companion object {
        /**
         * This one password is used by account() and by every sign-in that is meant to succeed.
         */
        const val PASSWORD = "correct horse"
    }
}
