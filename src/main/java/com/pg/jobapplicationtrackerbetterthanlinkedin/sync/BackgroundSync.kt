package com.pg.jobapplicationtrackerbetterthanlinkedin.sync

import android.accounts.Account
import android.content.Context
import androidx.core.content.edit
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.Scope
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.awaitResult
import com.pg.jobapplicationtrackerbetterthanlinkedin.notify.NudgeNotifier
import java.util.concurrent.TimeUnit

/** Schedules and executes the periodic Gmail sync, and owns the re-consent flag. */
object BackgroundSync {
    /**
     * Unique-work key: schedule and cancel must use the same name, or cancel leaves the periodic
     * sync running.
     */
    private const val WORK_NAME = "gmail-background-sync"
    private const val NEEDS_RECONNECT = "needsReconnect"
    private const val ENABLED = "backgroundSync"

    // ---- Scheduling ----

    /** Idempotent: enqueues (or keeps) the periodic sync. */
    fun schedule(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build()
        // WorkManager enforces a 15-minute minimum period; 4 hours is well above it. Backoff
        // applies only when the worker asks for a retry, and doubles from 15 minutes: 15, 30, 60…
        val request = PeriodicWorkRequestBuilder<GmailSyncWorker>(4, TimeUnit.HOURS)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15, TimeUnit.MINUTES)
            .build()
        // KEEP leaves an existing schedule untouched, so calling this on every launch never resets
        // the timer, but a changed interval or constraints will not take effect for work already
        // enqueued.
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    fun cancel(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }

    /** Enqueues a one-off sync right away. */
    fun runNow(context: Context) {
        // Not unique and without constraints, so each call adds a separate run, even when offline
        // or on low battery.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<GmailSyncWorker>().build())
    }

    // ---- The user's choice ----

    /** Whether the user wants the periodic sync: on until turned off in Settings. */
    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences("session", Context.MODE_PRIVATE).getBoolean(ENABLED, true)

    /** Keeps the user's choice and schedules or cancels the periodic sync to match it. */
    fun setEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit { putBoolean(ENABLED, enabled) }
        if (enabled) schedule(context) else cancel(context)
    }

    // ---- Re-consent flag ----

    fun needsReconnect(context: Context): Boolean =
        context.getSharedPreferences("session", Context.MODE_PRIVATE).getBoolean(NEEDS_RECONNECT, false)

    fun markNeedsReconnect(context: Context) {
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit { putBoolean(NEEDS_RECONNECT, true) }
        NudgeNotifier.postReconnect(context)
    }

    fun clearNeedsReconnect(context: Context) {
        // Removing the key makes needsReconnect fall back to its default of false.
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit { remove(NEEDS_RECONNECT) }
        NudgeNotifier.clearReconnect(context)
    }

    // ---- Token (silent) ----

    /**
     * Requests an access token for [email] without showing any UI; returns null when user consent
     * is still needed.
     */
    suspend fun silentGmailToken(context: Context, email: String): String? {
        val request = AuthorizationRequest.builder()
            .setRequestedScopes(listOf(Scope("https://www.googleapis.com/auth/gmail.readonly")))
            .setAccount(Account(email, "com.google"))
            .build()
        val result = Identity.getAuthorizationClient(context).authorize(request).awaitResult()
        // Consent needs an activity to launch the resolution, which a background caller cannot do.
        if (result.hasResolution()) return null // silence is impossible → needs the consent UI
        return result.accessToken
    }
}
