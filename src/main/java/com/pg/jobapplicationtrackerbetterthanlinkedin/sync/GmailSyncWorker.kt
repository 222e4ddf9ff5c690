package com.pg.jobapplicationtrackerbetterthanlinkedin.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.pg.jobapplicationtrackerbetterthanlinkedin.SavedSession
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.AppServices
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.EmailProcessor
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.HybridClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail.GmailClient
import com.pg.jobapplicationtrackerbetterthanlinkedin.notify.NudgeNotifier
import kotlinx.coroutines.sync.withLock

/** Background Gmail pass: fetch and classify new mail, then notify about what changed and is due. */
class GmailSyncWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    /**
     * Succeeds without work when no one is signed in, and asks for the reconnect prompt when Google
     * wants consent again; a failed token request is retried with the backoff BackgroundSync sets.
     */
    override suspend fun doWork(): Result {
        val session = SavedSession.load(applicationContext) ?: return Result.success()
        val token = try {
            BackgroundSync.silentGmailToken(applicationContext, session.email)
        } catch (e: Exception) {
            return Result.retry()
        }
        if (token == null) {
            BackgroundSync.markNeedsReconnect(applicationContext)
            return Result.success()
        }

        val repo = JobRepository(JobTrackerDatabase.get(applicationContext))
        val before = repo.applicationsSnapshot(session.userId).associate { it.id to it.currentStatus }
        // The same lock as the foreground sync, so the two never import the same emails twice.
        AppServices.syncLock.withLock {
            repo.syncGmail(session.emailAccountId, GmailClient(token), AppServices.captureAllEmails(applicationContext))
            EmailProcessor(repo, HybridClassifier(AppServices.claude(applicationContext))).processPending(session.userId)
        }
        // New applications, and those whose status moved during this pass.
        val changed = repo.applicationsSnapshot(session.userId).filter { before[it.id] != it.currentStatus }
        NudgeNotifier.postStatusUpdates(applicationContext, changed, before)
        NudgeNotifier.notifyDueNudges(applicationContext, repo, session.userId)
        BackgroundSync.clearNeedsReconnect(applicationContext)
        return Result.success()
    }
}
