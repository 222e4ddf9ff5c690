/*
 * Base class for the screen tests. It opens the app's database with the test WorkManager set up,
 * wraps it in a JobRepository, and gives subclasses seeding helpers. It also gives waits that
 * find, scroll to and tap nodes by text. The signed-in session is created lazily on the first read
 * of user. start() reads it before launching, so MainActivity always starts signed in. close()
 * closes any scenario that was launched.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ArchiveReason
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgePriority
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule

/** Screens of a signed-in user, on the app's own database seeded through its DAOs. */
abstract class ScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * testWorkManager() runs inside also, so it is set up before repo is built.
     */
    protected val db: JobTrackerDatabase = appDatabase().also { testWorkManager() }
    protected val repo = JobRepository(db)
    /**
     * The first read saves the session. The seeding helpers and start() both read it, so rows
     * naming user.userId have a user behind them.
     */
    protected val user: GoogleUser by lazy { savedSession(repo) }
    /**
     * Null until start() runs; close() then has nothing to close.
     */
    protected var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    protected fun start(intent: Intent = Intent(context, MainActivity::class.java)) {
        user
        scenario = ActivityScenario.launch(intent)
    }

    /**
     * Polls for up to 15 s until no node shows the text.
     */
    protected fun waitUntilGone(text: String) = compose.waitUntil(15_000) {
        !compose.shows(hasText(text))
    }

    /** Waits until a node matching [matcher] is shown, scrolling the screen's list to it from the top. */
    protected fun show(matcher: SemanticsMatcher) = compose.waitUntil(15_000) {
        // runCatching turns a failed scroll into false, whether there is no scrollable list or no
        // match yet, so the wait keeps polling.
        compose.shows(matcher) || runCatching {
            compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(0).performScrollToNode(matcher)
        }.isSuccess
    }

    protected fun show(text: String, substring: Boolean = false) = show(hasText(text, substring))

    /** Clicks [text] once it is shown; the last match wins, as dialogs come last. */
    protected fun click(text: String) {
        show(text)
        // The scroll is tried and its failure ignored, because a node with no scrollable parent
        // cannot be scrolled to.
        val node = compose.onAllNodes(hasText(text)).onLast()
        runCatching { node.performScrollTo() }
        node.tap()
    }

    /** Takes the snackbar's Undo as soon as it shows, before its time runs out. */
    protected fun undo() = compose.waitUntil(15_000) {
        // Any failure, such as no Undo node yet, is retried until 15 s pass.
        runCatching { compose.onNode(hasText("Undo")).tap() }.isSuccess
    }

    /** An application as the scan would have stored it. */
    protected fun application(
        company: String,
        status: ApplicationStatus = ApplicationStatus.APPLIED,
        archive: ArchiveReason? = null,
    ): Long = runBlocking {
        // Times are relative to now: applied 3 days ago, changed and updated 2 days ago, and
        // archived 1 day ago only when archive is given. The company key is the lowercased
        // company.
        val now = System.currentTimeMillis()
        db.applicationDao().insert(
            ApplicationEntity(
                userId = user.userId, company = company, role = "Platform Engineer",
                companyKey = company.lowercase(), roleKey = "platform engineer", currentStatus = status,
                statusChangedAt = now - 2 * DAY, appliedAt = now - 3 * DAY, updatedAt = now - 2 * DAY,
                archivedAt = archive?.let { now - DAY }, archiveReason = archive,
            ),
        )
    }

    /** A nudge that is due now. */
    protected fun nudge(title: String, applicationId: Long?, type: NudgeType = NudgeType.FOLLOW_UP): Long = runBlocking {
        // showAfter one day back and dueAt ten days ahead put now between the two.
        val now = System.currentTimeMillis()
        db.nudgeDao().insert(
            NudgeEntity(
                userId = user.userId, applicationId = applicationId, triggerEventId = null, type = type,
                title = title, message = "Message of $title", priority = NudgePriority.NORMAL,
                source = EventSource.RULES, createdAt = now - DAY, showAfter = now - DAY, dueAt = now + 10 * DAY,
            ),
        )
    }
}
