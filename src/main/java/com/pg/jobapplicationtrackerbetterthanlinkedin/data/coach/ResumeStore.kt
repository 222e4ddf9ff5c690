package com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach

import android.content.Context
import androidx.core.content.edit

/**
 * Holds the user's resume so the coach can tailor mock interviews to it.
 * Persists across launches via SharedPreferences.
 */
object ResumeStore {
    /**
     * This is the shared "session" file, so these keys must not clash with its other entries.
     */
    private fun prefs(context: Context) =
        context.getSharedPreferences("session", Context.MODE_PRIVATE)

    /**
     * A blank resume counts as absent.
     */
    fun text(context: Context): String? =
        prefs(context).getString("resumeText", null)?.takeIf { it.isNotBlank() }

    fun name(context: Context): String? = prefs(context).getString("resumeName", null)

    /**
     * Name and text are written in one edit.
     */
    fun save(context: Context, name: String, text: String) {
        prefs(context).edit { putString("resumeName", name); putString("resumeText", text) }
    }

    fun clear(context: Context) {
        prefs(context).edit { remove("resumeName"); remove("resumeText") }
    }
}
