package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.AppServices
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.SyncResult
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.HybridClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudBackend
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail.GmailClient
import com.pg.jobapplicationtrackerbetterthanlinkedin.sync.BackgroundSync

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Gmail data pipeline — fetch + save, then classify new emails with
 * the hybrid model, then restore from cloud backup / upload backup.
 *
 * Holds the run-scoped bindings the pipeline needs; [runSync] runs the
 * pipeline against them.
 */
class JobTrackerSync(
    private val accessToken: String,
    private val signedInUser: MutableState<GoogleUser?>,
    private val cloudEnabled: Boolean,
    private val cloudStatus: MutableState<String?>,
    private val isWorking: MutableState<Boolean>,
    private val syncProgress: MutableState<String?>,
    private val syncPercent: MutableState<Int?>,
    private val syncNote: MutableState<String?>,
    private val syncPreview: MutableState<SyncPreview?>,
    private val screen: MutableState<AppScreen>,
    private val messagesFound: MutableState<Int>,
    private val context: Context,
    private val needsReconnect: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val authError: MutableState<String?>,
    private val repository: JobRepository,
    private val captureAllEmails: Boolean,
    private val classifier: HybridClassifier,
) {
    suspend fun runSync() {
        try {
            val gmailClient = GmailClient(accessToken)
            // A rate limit pauses the scan; the scan screen says so until the Gmail phase ends.
            gmailClient.onSlowDown = { pauseMs ->
                syncNote.value = "Gmail asked the scan to slow down, so it pauses for ${(pauseMs + 999) / 1000} s."
            }
            val expectedEmail = signedInUser.value?.email ?: ""

            // Verify the token actually belongs to the intended Google account.
            val gmailAddress = withContext(Dispatchers.IO) {
                gmailClient.profileEmail()
            }

            // A blank profile address is rejected, and with no signed-in user the expected
            // email is empty, so any real address fails the match too. The comparison ignores
            // case.
            if (gmailAddress.isBlank() || !gmailAddress.equals(expectedEmail, ignoreCase = true)) {
                throw IOException(
                    "The Gmail account doesn’t match the Google account you signed in with. " +
                        "Please reconnect and choose the same account."
                )
            }

            // Sign into the cloud backend as the signed-in Google account (email + token),
            // before the cloud merge so restored rows land under the right account.
            if (cloudEnabled && CloudBackend.currentUid() == null) {
                // A failed cloud sign-in does not stop the sync. It only records a status;
                // success clears it to null.
                cloudStatus.value = try {
                    CloudBackend.signIn(expectedEmail, accessToken)
                    // If the local DB is fresh (reinstall/new device), mark this account for restore.
                    markRestoreIfFresh(context, repository, signedInUser.value?.userId ?: "")
                    null
                } catch (e: Exception) {
                    // Cancellation must keep propagating; only other sign-in failures become a
                    // status message.
                    if (e is CancellationException) throw e
                    "Cloud backup is off: " + (e.localizedMessage ?: "sign-in failed")
                }
            }

            isWorking.value = false
            syncProgress.value = "Getting started…"
            syncPercent.value = null
            syncNote.value = null
            syncPreview.value = SyncPreview.Found
            screen.value = AppScreen.Syncing

            // Serialize pipelines: a second sync waits for the one in flight instead of
            // racing it.
            val result = AppServices.syncLock.withLock {
                val syncResult = withContext(Dispatchers.IO) {
                    syncGmailEmails(repository, signedInUser, gmailClient, captureAllEmails,
                        syncPercent, syncProgress)
                }
                // Classify the saved emails; classification starts the bar at 60%.
                syncPercent.value = 60
                syncNote.value = null
                withContext(Dispatchers.IO) {
                    processPendingEmails(repository, classifier, signedInUser, syncPercent, syncProgress)
                }
                // Merge any cloud backup, inside the lock so a second pipeline
                // waits for it.
                if (cloudEnabled) {
                    val restored = withContext(Dispatchers.IO) { restoreFromCloud(context, repository, signedInUser) }
                    // Restore ends the locked section; move the bar to 99.
                    syncPercent.value = 99
                    if (restored != null && !restored.isEmpty) {
                        // After withContext returns, this runs on the caller's dispatcher.
                        // Toast needs a Looper thread, so runSync is expected to run on the
                        // main thread.
                        Toast.makeText(
                            context, "Restored from your cloud backup: ${restored.describe()}",
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
                // The lock yields the Gmail sync result, so the matched count reflects fetched
                // emails, not restored rows.
                syncResult
            }
            messagesFound.value = result.matched
            syncProgress.value = null
            syncPercent.value = null
            // Fresh tokens + a completed sync: stand the reconnect prompt down.
            BackgroundSync.clearNeedsReconnect(context)
            needsReconnect.value = false

            // Back up only after a successful sync, so a failed run can't overwrite the
            // cloud backup with an empty local DB. Runs on Dispatchers.IO, off the UI thread.
            if (cloudEnabled) {
                val acct = signedInUser.value?.userId ?: ""
                // This upload is launched on the outer scope and not awaited. It can outlive
                // runSync, and its failures never reach the catch below. The account id is
                // read before launch.
                coroutineScope.launch(Dispatchers.IO) { pushToCloud(context, repository, acct) }
            }

            // Zero matched emails routes to the empty-state screen rather than the dashboard.
            screen.value = if (result.matched == 0) AppScreen.Empty else AppScreen.Dashboard
        } catch (e: Exception) {
            // A cancelled scan (the screen left mid-scan) stops here, with no error screen.
            if (e is CancellationException) throw e
            // Keep a partial percentage so the message can say how far the scan got.
            val percentReached = syncPercent.value?.takeIf { it in 1..99 }
            syncProgress.value = null
            syncPercent.value = null
            syncNote.value = null
            syncPreview.value = SyncPreview.Failed
            screen.value = AppScreen.Error
            authError.value = (e.localizedMessage
                ?: "Gmail access could not be verified. Please try again.") +
                (percentReached?.let {
                    "\n\nScanned $it% so far. Try again continues from there."
                } ?: "")
        } finally {
            // This runs on success, failure and cancellation alike.
            isWorking.value = false
        }
    }
}
