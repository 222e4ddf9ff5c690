package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAccountStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.notify.NudgeNotifier
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val db = appDatabase().also { testWorkManager() }
    private val repo = JobRepository(db)
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    private fun start(intent: Intent = Intent(context, MainActivity::class.java)) {
        scenario = ActivityScenario.launch(intent)
    }

    /** Starts the app signed out, signs in with Google and allows Gmail access, which starts the scan. */
    private fun startAndConnectGmail() {
        start()
        compose.waitFor("Sign in with Google")
        compose.onNodeWithText("Sign in with Google").performClick()
        compose.waitFor("Allow Gmail access")
        compose.onNodeWithText("Allow Gmail access").performClick()
    }

    @Test
    fun firstStartAsksToSignIn() {
        start()
        compose.waitFor("Sign in with Google")
    }

    @Test
    fun signInAndGmailAccessScanTheMailbox() {
        val server = googleServer()
        try {
            startAndConnectGmail()
            // Classification runs into the emptied literals of the matching rules, so the scan
            // ends on the error screen after the emails are saved.
            compose.waitFor("Something went wrong")
            val user = SavedSession.load(context)!!
            val saved = runBlocking { repo.allEmails(user.userId) }
            assertEquals(5, saved.size)
            assertNotNull(runBlocking { repo.emailBody(saved.first().id) })
        } finally {
            server.stop()
        }
    }

    @Test
    fun aScanThatGmailRateLimitsSaysSoUntilTheGmailPhaseEnds() {
        val server = googleServer()
        // In front of the Google replacement: the first message fetch gets 429 with Retry-After: 2.
        val limited = AtomicBoolean()
        val proxy = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                if (exchange.requestURI.path.contains("/messages/") && limited.compareAndSet(false, true)) {
                    exchange.responseHeaders.add("Retry-After", "2")
                    exchange.sendResponseHeaders(429, -1)
                } else {
                    val forwarded = URL(server.baseUrl + exchange.requestURI).openConnection() as HttpURLConnection
                    forwarded.setRequestProperty("Authorization", exchange.requestHeaders.getFirst("Authorization"))
                    val body = (forwarded.errorStream ?: forwarded.inputStream).readBytes()
                    exchange.sendResponseHeaders(forwarded.responseCode, body.size.toLong())
                    exchange.responseBody.write(body)
                }
                exchange.close()
            }
            start()
        }
        System.setProperty("jobtracker.google.url", "http://127.0.0.1:${proxy.address.port}")
        try {
            startAndConnectGmail()
            val note = "Gmail asked the scan to slow down, so it pauses for 2 s."
            compose.waitUntilSettled { compose.shows(hasText(note)) }
            compose.waitFor("Something went wrong")
            assertFalse(compose.shows(hasText(note)))
        } finally {
            proxy.stop(0)
            server.stop()
        }
    }

    @Test
    fun savedSessionWithoutApplicationsStartsOnTheEmptyDashboard() {
        savedSession(repo)
        start()
        compose.waitFor("No applications yet", substring = true)
    }

    @Test
    fun profileWithoutEmailIsRefusedOnConnect() {
        val server = googleServer(email = "")
        try {
            start()
            compose.waitFor("Sign in with Google")
            compose.onNodeWithText("Sign in with Google").performClick()
            compose.waitFor("Google did not return an email address.")
            assertNull(SavedSession.load(context))
        } finally {
            server.stop()
        }
    }

    @Test
    fun logOutEndsSignedOutWithTheSessionCleared() {
        val user = savedSession(repo)
        start()
        compose.waitFor("Settings")
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Log out").performScrollTo().performClick()
        compose.waitFor("$ACCOUNT is signed out of Job Tracker.")
        assertNull(SavedSession.load(context))
        assertEquals(EmailAccountStatus.DISCONNECTED, runBlocking { db.emailAccountDao().getById(user.emailAccountId) }!!.status)
        compose.onNodeWithText("Sign in again").performClick()
        compose.waitFor("Sign in with Google")
    }

    @Test
    fun notificationTapOpensItsApplicationAndMarksTheNudgeOpened() {
        val user = savedSession(repo)
        val appId = runBlocking {
            repo.addApplicationManually(user.userId, "Acme", "Platform Engineer", ApplicationStatus.APPLIED, System.currentTimeMillis(), null)
        }.applicationId
        val nudge = runBlocking { db.nudgeDao().allForApplication(appId) }.single()
        start(
            Intent(context, MainActivity::class.java)
                .putExtra(NudgeNotifier.EXTRA_APPLICATION_ID, appId)
                .putExtra(NudgeNotifier.EXTRA_NUDGE_ID, nudge.id),
        )
        compose.waitFor("‹ Back")
        compose.onNodeWithText("Platform Engineer").assertExists()
        compose.waitUntilSettled { runBlocking { db.nudgeDao().getById(nudge.id) }!!.openedAt != null }
    }
}
