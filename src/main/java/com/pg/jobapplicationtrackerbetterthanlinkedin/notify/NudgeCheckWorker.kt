/*
 * Background job that reads the signed-in user id from the "session" preferences, runs the
 * repository's overdue-nudge expiry for that user, then passes the same repository to
 * NudgeNotifier.notifyDue to post reminders. With no stored user id it returns success and does
 * nothing.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.notify

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.JobTrackerDatabase

/** Periodic worker (every few hours): expire overdue nudges -> surface due nudges. */
class NudgeCheckWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Resolve user via the session pref.
        val userIdFromSession = applicationContext.getSharedPreferences("session", Context.MODE_PRIVATE)
            .getString("userId", null) ?: return Result.success()

        val repo = JobRepository(JobTrackerDatabase.get(applicationContext))
        // Runs first, so notifyDue reads nudges after this expiry.
        repo.expireOverdueNudges(userIdFromSession)
        NudgeNotifier.notifyDue(applicationContext, repo, userIdFromSession)
        return Result.success()
    }
}
