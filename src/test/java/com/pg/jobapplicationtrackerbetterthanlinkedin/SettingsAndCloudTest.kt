/*
 * Covers the Settings screen and the cloud backup. Tests sign in to the cloud, seed rows and drive
 * Settings by text. They then read Firestore directly through cloudDocuments(), or read the state
 * of WorkManager's background sync. toast() waits for a toast text and idles the main looper on
 * each poll. The last test removes the database and the session and checks that the first Gmail
 * permission flow restores the cloud copy.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.firestore.FirebaseFirestore
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudBackend
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudSync
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.awaitResult
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAnalysisEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.stubs.google.FakeGoogleServer
import com.pg.jobapplicationtrackerbetterthanlinkedin.sync.BackgroundSync
import java.io.IOException
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsAndCloudTest : ScreenTest() {

    private fun cloudDocuments(uid: String, collection: String) =
        onWorker { FirebaseFirestore.getInstance().collection("users/$uid/$collection").get().awaitResult() }.documents

    /** Waits for [text] to be toasted; toasts come from work posted to the main thread. */
    private fun toast(text: String) = compose.waitUntil(15_000) {
        // Each poll runs pending main-thread work before checking, so the latest toast is current.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.getTextOfLatestToast() == text
    }

    private fun openSettings() {
        start()
        click("Settings")
        compose.waitFor("Signed in as")
    }

    @Test
    fun settingsShowTheAccountAndTheAi() {
        cloudSignIn()
        openSettings()
        compose.waitFor(ACCOUNT, substring = true)
        compose.waitFor(user.name, substring = true)
        compose.waitFor("via Firebase")
    }

    @Test
    fun backUpNowWritesTheUsersDocuments() {
        val uid = cloudSignIn()
        application("Acme")
        openSettings()
        click("Back up now")
        toast("Backed up")
        // The backup writes each application as a document carrying its company.
        assertEquals("Acme", cloudDocuments(uid, "applications").single().getString("company"))
    }

    @Test
    fun theBackgroundSyncSwitchSchedulesAndCancelsThePeriodicWork() {
        openSettings()
        // Reads the states of the unique work named gmail-background-sync.
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork("gmail-background-sync").get().map { it.state } }
        compose.onNode(isToggleable()).performClick()
        // The switch starts on, so the first tap turns background sync off.
        assertFalse(BackgroundSync.isEnabled(context))
        compose.onNode(isToggleable()).performClick()
        // The second tap schedules the periodic work (ENQUEUED), and the third cancels it.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work())
        compose.onNode(isToggleable()).performClick()
        assertEquals(listOf(WorkInfo.State.CANCELLED), work())
    }

    @Test
    fun deleteEverythingKeepsTheUserWhenTheCloudFailsAndSignsOutOnceItIsGone() {
        val uid = cloudSignIn()
        application("Acme")
        // Pushed first so there is a cloud copy to delete.
        onWorker { CloudSync.push(context, repo, user.userId) }
        openSettings()

        // Every Firestore commit now fails with this IOException. The finally block resets it, so
        // the retry below and later tests see commits work again.
        FirebaseFirestore.getInstance().failCommits = IOException("offline")
        try {
            click("Delete everything")
            click("Delete")
            toast("Couldn't delete your cloud backup. Check your connection and try again.")
            compose.waitFor("Signed in as")
            // The local session survives the failed delete.
            assertNotNull(SavedSession.load(context))
        } finally {
            FirebaseFirestore.getInstance().failCommits = null
        }
        click("Delete everything")
        click("Delete")
        // With commits working again, the delete goes through and the app signs out.
        compose.waitFor("$ACCOUNT is signed out of Job Tracker. Your cloud copy was deleted.")
        assertEquals(0, cloudDocuments(uid, "applications").size)
    }

    @Test
    fun theTestNudgeSaysWhenThereIsNoneAndPostsOneWhenThereIs() {
        grantNotifications()
        openSettings()
        click("Send a test")
        // With no nudge stored, the test reports none; the nudge is then added while Settings
        // stays open.
        toast("No active nudge to send")
        nudge("Follow up with Acme", application("Acme"))
        click("Send a test")
        toast("Test notification sent")
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(listOf("Follow up with Acme"), posted.map { it.extras.getString("android.title") })
    }

    @Test
    fun historyListsTheCheckedEmails() {
        runBlocking {
            val email = db.emailRecordDao().insert(
                EmailRecordEntity(
                    userId = user.userId, emailAccountId = user.emailAccountId, providerMessageId = "m1", threadId = "t1",
                    fromAddress = "jobs@acme.example", subject = "Interview with Acme", snippet = "",
                    receivedAt = System.currentTimeMillis(), fetchedAt = System.currentTimeMillis(),
                ),
            )
            // The analysis marks the email as job-related, with a status, a company and a summary.
            // History should show each of them.
            db.emailAnalysisDao().insert(
                EmailAnalysisEntity(
                    emailRecordId = email, source = EventSource.AI, analyzerVersion = "ai", isJobRelated = true,
                    company = "Acme", detectedStatus = ApplicationStatus.INTERVIEW, summary = "Interview invite",
                    applied = true, analyzedAt = System.currentTimeMillis(),
                ),
            )
        }
        start()
        click("History")
        compose.waitFor("Interview with Acme")
        compose.waitFor("Job email · Interview · Acme")
        compose.waitFor("Interview invite")
    }

    @Test
    fun aFreshInstallGetsItsCloudCopyBackWithTheFirstScan() {
        // The old phone added an application by hand and backed it up.
        val uid = cloudSignIn()
        onWorker { repo.addApplicationManually(user.userId, "Acme", "Platform Engineer", ApplicationStatus.OFFER, System.currentTimeMillis(), null) }
        onWorker { CloudSync.push(context, repo, user.userId) }
        // The hand-added application is pushed as exactly one corrections document.
        assertEquals(1, cloudDocuments(uid, "corrections").size)
        // The new phone: an empty database, and a mailbox with nothing to scan.
        SavedSession.clear(context)
        db.close()
        context.deleteDatabase("job_tracker.db")
        val fresh = JobRepository(appDatabase())
        CloudBackend.signOut()
        // An empty temporary mailbox for the same token and account. Its URL reaches the app
        // through the jobtracker.google.url property.
        val server = FakeGoogleServer(
            Files.createTempDirectory("mailbox").toFile(), TOKEN, ACCOUNT, "Casey Candidate",
        )
        System.setProperty("jobtracker.google.url", server.start())
        try {
            start()
            click("Sign in with Google")
            click("Allow Gmail access")
            // The restore message counts one application added by hand.
            toast("Restored from your cloud backup: 1 application you added")
            show("Acme")
            click("Settings")
            show("Back up now")
            // Read through the fresh repository, the restored row keeps Acme and OFFER.
            val restored = runBlocking { fresh.applicationsSnapshot(SavedSession.load(context)!!.userId) }.single()
            assertEquals("Acme" to ApplicationStatus.OFFER, restored.company to restored.currentStatus)
        } finally {
            // The server is stopped even when a step fails.
            server.stop()
        }
    }
}
