package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.FirebaseApp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ProviderProfile
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.SignedInAccount
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudBackend
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailProvider
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.stubs.google.FakeGoogleServer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.runtime.snapshots.Snapshot
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

internal const val ACCOUNT = "candidate@example.com"
internal const val TOKEN = "test-access-token"
internal const val DAY = 24 * 60 * 60 * 1000L
/** The day the test mailbox was written for: 2026-12-15T12:00:00Z. */
internal const val MAILBOX_NOW = 1_797_336_000_000L

internal val context: Context get() = ApplicationProvider.getApplicationContext()

internal fun inMemoryDb(): JobTrackerDatabase =
    Room.inMemoryDatabaseBuilder(context, JobTrackerDatabase::class.java).build()

internal fun profile(name: String = "Ada Lovelace") =
    ProviderProfile(EmailProvider.GMAIL, "google-sub-1", ACCOUNT, name)

internal fun signIn(repo: JobRepository): SignedInAccount = runBlocking { repo.signIn(profile()) }

/** Points the sign-in stand-ins at the test account; the app sets Firebase up again from its shipped settings. */
internal fun googleAccount() {
    System.setProperty("jobtracker.google.account", ACCOUNT)
    System.setProperty("jobtracker.google.token", TOKEN)
    // The stand-in's sign-in lives as long as the process; each test starts signed out.
    CloudBackend.signOut()
    FirebaseApp.clearInstancesForTest()
}

/** The test account signed into the cloud, as a previous run of the app leaves it; Firebase comes from the app's settings. */
internal fun cloudSignIn(): String {
    googleAccount()
    check(CloudBackend.isConfigured(context))
    return onWorker { CloudBackend.signIn(ACCOUNT, TOKEN) }
}

/**
 * Runs [block] on a worker thread while the main looper turns: Play services tasks report back
 * on the main thread, which a test blocking on it would otherwise stall.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
internal fun <T> onWorker(block: suspend () -> T): T {
    val job = GlobalScope.async(Dispatchers.IO) { block() }
    while (!job.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return runBlocking { job.await() }
}

/** The app's own database, fresh for this test (the singleton would outlive the test's app). */
internal fun appDatabase(): JobTrackerDatabase {
    val field = JobTrackerDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as JobTrackerDatabase?)?.close()
    field.set(null, null)
    return JobTrackerDatabase.get(context)
}

/** The Google replacement serving the test mailbox for [email]; the app is pointed at it. */
internal fun googleServer(email: String = ACCOUNT): FakeGoogleServer {
    googleAccount()
    val server = FakeGoogleServer(File("src/test/resources/mailbox"), TOKEN, email, "Casey Candidate", now = { MAILBOX_NOW })
    System.setProperty("jobtracker.google.url", server.start())
    return server
}

/** A signed-in user with a saved session, as a previous run of the app leaves it. */
internal fun savedSession(repo: JobRepository): GoogleUser {
    val signed = signIn(repo)
    val user = GoogleUser(signed.user.displayName, ACCOUNT, signed.user.id, signed.emailAccount.id)
    SavedSession.save(context, user)
    return user
}

/** WorkManager as tests drive it: work runs only when a test says so; and the UI settles with [SnapshotApplier]. */
internal fun testWorkManager() {
    WorkManagerTestInitHelper.initializeTestWorkManager(context)
    resumeComposeDispatcher()
    IdlingRegistry.getInstance().register(SnapshotApplier)
}

internal fun grantNotifications() =
    shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

/**
 * Compose's main-thread dispatcher lives as long as the process, but Robolectric empties the main
 * looper after each test; a turn it had posted by then is lost, and it waits for that turn for good.
 * Runs it.
 */
private fun resumeComposeDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
    (dispatcher.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher) as Runnable).run()
}

/**
 * Applies state the app wrote outside composition each time the tests wait for the app to settle:
 * the snapshot manager Compose starts once per process can lose its turn the same way.
 */
internal object SnapshotApplier : IdlingResource {
    override fun getName() = "snapshot applier"

    override fun isIdleNow(): Boolean {
        Snapshot.sendApplyNotifications()
        return true
    }

    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) = Unit
}

/** Waits until [text] is shown. */
internal fun ComposeTestRule.waitFor(text: String, substring: Boolean = false) = waitUntil(15_000) { shows(hasText(text, substring)) }

/** Whether a node matching [matcher] is shown. */
internal fun ComposeTestRule.shows(matcher: SemanticsMatcher): Boolean = onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

/** Waits until [condition] holds, letting the app's main thread run between checks. */
internal fun ComposeTestRule.waitUntilSettled(condition: () -> Boolean) = waitUntil(15_000) { waitForIdle(); condition() }

/** Clicks through the node's click action, so a screen that is still settling can't move it from under a pointer. */
internal fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)
