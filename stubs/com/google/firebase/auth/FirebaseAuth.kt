// Stand-in for Firebase Authentication (the members this app calls), written from the app's calls.
// Behaviour: getInstance() needs a default FirebaseApp, as the real SDK does (the real
// FirebaseApp.getInstance() throws IllegalStateException when none is initialised). Signing in
// with a Google credential succeeds only when its access token equals the setting
// System.getProperty("jobtracker.google.token"); the signed-in user then has the email
// System.getProperty("jobtracker.google.account") and a uid derived from that email, the same on
// every run. Any other credential fails the Task. The session lives in memory, process-wide.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import java.util.Locale
import java.util.UUID

/** Entry point to the signed-in session; one per process. */
class FirebaseAuth private constructor() {

    /** The signed-in user, or null when signed out. */
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Ends the session; does nothing when signed out. */
    fun signOut() {
        currentUser = null
    }

    /**
     * Signs in with [credential]. The Task fails with a [FirebaseException] saying the credential
     * is invalid unless its access token equals the `jobtracker.google.token` setting and the
     * `jobtracker.google.account` setting names an account.
     */
    @Synchronized
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val token = System.getProperty(TOKEN_SETTING)
        val email = System.getProperty(ACCOUNT_SETTING)
        if (token.isNullOrBlank() || credential.accessToken != token || email.isNullOrBlank()) {
            return Tasks.forException(
                FirebaseException("The supplied auth credential is invalid or has expired.")
            )
        }
        val user = FirebaseUser(uidFor(email), email)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private const val TOKEN_SETTING = "jobtracker.google.token"
        private const val ACCOUNT_SETTING = "jobtracker.google.account"
        private val instance = FirebaseAuth()

        /**
         * The process-wide instance.
         *
         * @throws IllegalStateException when no default FirebaseApp is initialised.
         */
        @JvmStatic
        fun getInstance(): FirebaseAuth {
            FirebaseApp.getInstance()
            return instance
        }

        /** A stable uid for [email]: a name-based UUID of the lower-cased address, without dashes. */
        private fun uidFor(email: String): String =
            UUID.nameUUIDFromBytes("google:${email.lowercase(Locale.ROOT)}".toByteArray())
                .toString().replace("-", "")
    }
}

/** A signed-in account. */
class FirebaseUser internal constructor(
    /** Stable id of the account in this backend. */
    val uid: String,
    /** The account's email address. */
    val email: String?,
)

/** The outcome of a successful sign-in. */
class AuthResult internal constructor(
    /** The user now signed in. */
    val user: FirebaseUser?,
)

/** Proof of identity handed to [FirebaseAuth.signInWithCredential]. */
class AuthCredential internal constructor(internal val accessToken: String?)

/** Builds credentials for Google accounts. */
object GoogleAuthProvider {

    /** A credential for a Google account. Only [accessToken] is checked; [idToken] is ignored. */
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential =
        AuthCredential(accessToken)
}
