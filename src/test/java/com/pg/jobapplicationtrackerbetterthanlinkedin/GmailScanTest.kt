/*
 * Runs the Gmail scan against a local Google server and an in-memory database. It checks which
 * messages are saved and how many message fetches reach the server. scan() builds a JobTrackerSync
 * around the user and the screen and authError states, runs runSync() inside onWorker, and leaves
 * those states for the asserts. messageFetches() counts the server's recorded requests whose text
 * contains /messages/. The last test runs GmailSyncWorker without a token and checks the reconnect
 * flag and the notification.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.app.NotificationManager
import androidx.compose.runtime.mutableStateOf
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.HybridClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.sync.BackgroundSync
import com.pg.jobapplicationtrackerbetterthanlinkedin.sync.GmailSyncWorker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GmailScanTest {
    private val server = googleServer()
    private val repo = JobRepository(inMemoryDb())
    /**
     * Starts on GmailPermission; each scan moves it, and the tests read where it ends.
     */
    private val screen = mutableStateOf(AppScreen.GmailPermission)
    private val authError = mutableStateOf<String?>(null)

    @After fun stop() = server.stop()

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun scan(user: GoogleUser) = onWorker {
        // Only the user, screen, authError and repo arguments are read afterwards; every other
        // state is fresh for each call.
        JobTrackerSync(
            TOKEN, mutableStateOf(user), false, mutableStateOf(null), mutableStateOf(true), mutableStateOf(null),
            mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), screen, mutableStateOf(0), context,
            mutableStateOf(false), GlobalScope, authError, repo, false, HybridClassifier(null),
        ).runSync()
    }

    private fun messageFetches() = server.requests.count { it.contains("/messages/") }

    @Test
    fun scanSavesTheJobMailsWithTheirBodiesAndFetchesThemOnce() {
        val user = savedSession(repo)
        scan(user)
        val saved = runBlocking { repo.allEmails(user.userId) }.associateBy { it.providerMessageId }
        // Exactly these five message ids are kept as job mail.
        assertEquals(setOf("html-offer", "rejection", "interview-reply", "interview-invite", "greenhouse-applied"), saved.keys)
        // The HTML-only message is kept as HTML and as text read from it.
        val offer = runBlocking { repo.emailBody(saved.getValue("html-offer").id) }!!
        assertTrue(offer.htmlBody!!.contains("<"))
        assertTrue(offer.textBody.contains("job offer", ignoreCase = true))
        // Classification stops on the emptied literals of the matching rules; the scan says so.
        assertEquals(AppScreen.Error, screen.value)
        // Five fetches, matching the five saved messages.
        assertEquals(5, messageFetches())

        scan(user)
        // A second scan fetches nothing more and adds no duplicate rows; the count stays 5.
        assertEquals(5, messageFetches())
        assertEquals(5, runBlocking { repo.allEmails(user.userId) }.size)
    }

    @Test
    fun scanForAnotherAccountStopsOnTheError() {
        // A copy of the saved user with another email, so it no longer matches the Gmail account
        // that answers.
        val user = savedSession(repo).copy(email = "someone.else@example.com")
        scan(user)
        assertEquals(AppScreen.Error, screen.value)
        assertTrue(authError.value!!.startsWith("The Gmail account doesn’t match"))
        // The mismatch stops the scan before any message is fetched.
        assertEquals(0, messageFetches())
    }

    @Test
    fun backgroundPassWithoutATokenAsksToReconnect() {
        // With the token property cleared, the worker runs without a token.
        System.clearProperty("jobtracker.google.token")
        grantNotifications()
        savedSession(repo)
        val worker = TestListenableWorkerBuilder<GmailSyncWorker>(context).build()
        // The worker still reports success. The missing token shows up as the reconnect flag and
        // one notification.
        assertEquals(ListenableWorker.Result.success(), onWorker { worker.doWork() })
        assertTrue(BackgroundSync.needsReconnect(context))
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // android.title is the extras key that holds a notification's title.
        assertEquals(listOf("Tap to reconnect Gmail"), posted.map { it.extras.getString("android.title") })
    }
}
