package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import android.content.Context
import android.content.pm.ApplicationInfo

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.ClaudeClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.DirectClaudeTransport
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudBackend
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.FirebaseClaudeTransport

import kotlinx.coroutines.sync.Mutex

/**
 * Process-wide shared services.
 */
object AppServices {
    /**
     * Serializes sync passes, so two overlapping syncs can't both import the same emails.
     */
    val syncLock = Mutex()

    /**
     * Routes classification through Firebase when it's configured, with the direct
     * transport (if a key is set) as fallback. Without Firebase, uses the direct
     * transport alone, or returns null when there is no key either.
     */
    fun claude(context: Context): ClaudeClassifier? {
        val direct = "".takeIf { it.isNotBlank() }?.let { DirectClaudeTransport(it) }
        // When Firebase is configured it always takes priority, and the direct transport only
        // backs it up.
        if (CloudBackend.isConfigured(context)) {
            return ClaudeClassifier(FirebaseClaudeTransport(direct)) // direct transport as fallback
        }
        // Callers must handle null, which means no classifier is available.
        return direct?.let { ClaudeClassifier(it) }
    }

    /** True on debuggable builds. */
    fun captureAllEmails(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

}
