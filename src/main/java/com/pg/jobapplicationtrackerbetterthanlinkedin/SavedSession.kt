/*
 * Keeps the signed-in GoogleUser's four fields in a private SharedPreferences file and rebuilds
 * the user from them on load. The userId key decides whether a session exists.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context

/**
 * Remembers who's signed in between launches, in a plain SharedPreferences
 * file. "Sign out" clears it.
 */
internal object SavedSession {
    private const val PREFS = "session"

    fun save(context: Context, user: GoogleUser) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().apply {
            putString("name", user.name)
            putString("email", user.email)
            putString("userId", user.userId)
            putString("emailAccountId", user.emailAccountId)
            // This is the Editor's apply(), called inside Kotlin's apply block, so the write is
            // queued and finishes in the background.
            apply()
        }
    }

    fun load(context: Context): GoogleUser? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // If userId is missing or blank, load returns null, even when the other keys are still
        // stored.
        val userId = prefs.getString("userId", null)?.takeIf { it.isNotBlank() } ?: return null
        // Any other field that is missing is read back as an empty string.
        return GoogleUser(
            name = prefs.getString("name", null).orEmpty(),
            email = prefs.getString("email", null).orEmpty(),
            userId = userId,
            emailAccountId = prefs.getString("emailAccountId", null).orEmpty(),
        )
    }

    fun clear(context: Context) {
        // This removes every key in the file, so the next load returns null.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
