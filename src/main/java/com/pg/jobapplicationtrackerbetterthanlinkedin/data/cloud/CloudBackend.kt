package com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import java.io.IOException

/**
 * Firebase Auth backend for cloud backup. When Firebase isn't available, [isConfigured] is false.
 */
object CloudBackend {

    /** Functions live in this region. */
    const val REGION = "asia-south1"

    /** Whether a Firebase app is available — configured at build time or here at runtime. */
    fun isConfigured(context: Context): Boolean {
        // Any already-initialized app counts, so a second initialization is skipped.
        if (FirebaseApp.getApps(context).isNotEmpty()) return true
        return runCatching {
            // initializeApp returns null when no Firebase options are found; a thrown error also
            // counts as not configured.
            FirebaseApp.initializeApp(context) != null
        }.getOrDefault(false)
    }

    /** The Firebase uid of the currently signed-in user, or null. */
    fun currentUid(): String? = runCatching { FirebaseAuth.getInstance().currentUser?.uid }.getOrNull()

    /**
     * Signs into Firebase with the same Google account the app already signed into (via an access
     * token), reusing the existing session when it matches.
     *
     * @throws IOException on wrong-account or sign-in failure.
     */
    suspend fun signIn(email: String, googleAccessToken: String): String {
        val auth = FirebaseAuth.getInstance()
        // A session for a different account is dropped, so the returned uid always belongs to the
        // given email.
        auth.currentUser?.let { existing ->
            if (existing.email.equals(email, ignoreCase = true)) return existing.uid
            auth.signOut()
        }
        // Only the access token is passed; the ID token argument is null.
        val credential = GoogleAuthProvider.getCredential(null, googleAccessToken)
        val result = auth.signInWithCredential(credential).awaitResult()
        return checkedUid(auth, result.user, email)
    }

    /**
     * Returns the uid of [user] if it matches [expectedEmail]; otherwise signs out and throws.
     */
    private fun checkedUid(auth: FirebaseAuth, user: FirebaseUser?, expectedEmail: String): String {
        if (user == null) throw IOException("Firebase sign-in failed.")
        // Google may sign in an account other than the expected one; signing out before throwing
        // keeps that session from lingering.
        if (!user.email.equals(expectedEmail, ignoreCase = true)) {
            auth.signOut()
            throw IOException("Cloud backup is for $expectedEmail, but Google signed in ${user.email}.")
        }
        return user.uid
    }

    /** Signs out of Firebase, ignoring any failure. */
    fun signOut() {
        runCatching { FirebaseAuth.getInstance().signOut() }
    }
}
