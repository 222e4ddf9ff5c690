/*
 * Checks nudges from the dashboard card through to the background check. Tests seed nudges with
 * ScreenTest.nudge(), whose showAfter is one day back. They then launch the app or run
 * NudgeCheckWorker, and reread the row with stored() to see its channel, status and timestamps.
 * Posted notifications are read from the shadow NotificationManager.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.Manifest
import android.app.NotificationManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.work.testing.TestListenableWorkerBuilder
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeChannel
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeType
import com.pg.jobapplicationtrackerbetterthanlinkedin.notify.NudgeCheckWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class NudgeScreensTest : ScreenTest() {

    /**
     * The !! fails the test if the nudge row is gone.
     */
    private fun stored(id: Long) = runBlocking { db.nudgeDao().getById(id)!! }

    private fun notifications() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun aDashboardNudgeIsShownAndCountsAsDeliveredInTheApp() {
        val id = nudge("Follow up with Acme", application("Acme"))
        start()
        show("Follow up with Acme")
        // Delivery is stamped once the card is on screen, so it is polled.
        compose.waitUntilSettled { stored(id).deliveredAt != null }
        assertEquals(NudgeChannel.IN_APP to NudgeStatus.SHOWN, stored(id).let { it.deliveredVia to it.status })
    }

    @Test
    fun doneLaterAndNotNowEachCloseTheNudge() {
        val app = application("Acme")
        start()
        // Each action gets its own fresh nudge on the same application. The next nudge is inserted
        // only after the previous card has gone.
        for ((action, status) in listOf("Done" to NudgeStatus.ACTED_ON, "Later" to NudgeStatus.SNOOZED, "Not now" to NudgeStatus.DISMISSED)) {
            val id = nudge("Nudge for $action", app)
            // Shown first: the card counts as delivered in the app once it is on screen.
            compose.waitUntilSettled { stored(id).deliveredAt != null }
            click(action)
            compose.waitUntilSettled { stored(id).status == status }
            waitUntilGone("Nudge for $action")
        }
    }

    /**
     * Native graphics on a 360dp-wide screen give measured text layout, so the line breaks follow
     * a phone's.
     */
    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun onAPhoneTheTitleAndTheNudgeActionsBreakOnlyBetweenWords() {
        nudge("Did your Acme interview happen?", application("Acme"), NudgeType.CONFIRM_INTERVIEW_DONE)
        start()
        compose.waitFor("Add a note")
        for (text in listOf("Your applications", "Add a note")) {
            val layouts = mutableListOf<TextLayoutResult>()
            // The action hands the node's text layout to the lambda, which adds it to layouts.
            compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
            // Line ends are the offsets where each line but the last stops. A break between words
            // leaves a space just before that offset. For example, "Add a note" broken after "Add
            // " ends its first line at 4, and text[3] is a space.
            val lineEnds = (0 until layouts.single().lineCount - 1).map { layouts.single().getLineEnd(it) }
            // Any offset not preceded by a space is a break inside a word. The message is the
            // label, so a failure names which one broke.
            assertEquals(text, emptyList<Int>(), lineEnds.filter { text[it - 1] != ' ' })
        }
    }

    @Test
    fun theInterviewHappenedAsksWhetherTheyHeardBack() {
        val id = nudge("Did your Acme interview happen?", application("Acme"), NudgeType.CONFIRM_INTERVIEW_DONE)
        start()
        click("It happened")
        compose.waitUntilSettled { stored(id).status == NudgeStatus.ACTED_ON }
        // The follow-up is the application's other nudge; single fails if none or several were
        // created.
        val followUp = runBlocking { db.nudgeDao().allForApplication(stored(id).applicationId!!) }.single { it.id != id }
        assertEquals(NudgeType.ASK_HEARD_BACK to "Have you heard back from Acme?", followUp.type to followUp.title)
    }

    @Test
    fun openingANudgeGoesToItsApplication() {
        val id = nudge("Follow up with Acme", application("Acme"))
        start()
        click("Follow up with Acme")
        compose.waitFor("‹ Back")
        // Platform Engineer is the seeded role, shown once the application's screen is open.
        compose.onNode(hasText("Platform Engineer")).assertExists()
        // Opening through the card stamps openedAt on the nudge.
        compose.waitUntilSettled { stored(id).openedAt != null }
    }

    @Test
    fun theCheckPostsDueNudgesOnlyWhenNotificationsAreOn() {
        val id = nudge("Follow up with Acme", application("Acme"))
        val worker = TestListenableWorkerBuilder<NudgeCheckWorker>(context).build()
        onWorker { worker.doWork() }
        // Without the notification permission, the check posts nothing.
        assertEquals(0, notifications().size)

        grantNotifications()
        onWorker { worker.doWork() }
        // Once notifications are granted, the same worker posts the due nudge and records PUSH as
        // its channel.
        assertEquals(listOf("Follow up with Acme"), notifications().map { it.extras.getString("android.title") })
        assertEquals(NudgeChannel.PUSH, stored(id).deliveredVia)
    }

    @Test
    fun turningRemindersOnAsksForThePermission() {
        start()
        click("Turn on")
        scenario!!.onActivity {
            // The tap requests POST_NOTIFICATIONS and nothing else.
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(it).lastRequestedPermission.requestedPermissions.single())
        }
    }
}
