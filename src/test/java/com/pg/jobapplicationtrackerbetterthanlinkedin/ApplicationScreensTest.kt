/*
 * Drives the dashboard and an application's Detail screen end to end under Robolectric. Each test
 * seeds rows through the inherited helpers or the DAOs, launches MainActivity with start(), and
 * taps through the UI by visible text. It then checks the screen, or the stored application reread
 * with app(). Here every seed comes before start(), so the first screen already has the rows.
 * Stored state that the UI changes is polled with waitUntilSettled instead of being read once.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ArchiveReason
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailBodyEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.InputMethod
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserUpdateEntity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplicationScreensTest : ScreenTest() {

    /**
     * Rereads the row with a blocking call. The !! fails the test at once if the id no longer
     * exists, instead of letting it compare against null.
     */
    private fun app(id: Long) = runBlocking { repo.application(id)!! }

    /**
     * The field is found by its label text. An empty text only clears it, because performTextInput
     * is skipped, so type(label, "") submits a blank field.
     */
    private fun type(label: String, text: String) {
        compose.onNode(hasSetTextAction() and hasText(label)).performTextClearance()
        if (text.isNotEmpty()) compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
    }

    /**
     * Collects the text of every TextView under view, depth first in child order. Other leaves add
     * nothing, and a TextView whose text is null is dropped by listOfNotNull.
     */
    private fun textViews(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    // A screen tall enough to draw every card and section at once.
    @Config(qualifiers = "w360dp-h2400dp")
    @Test
    fun bucketsCountTheApplicationsAndTheirNews() {
        application("Acme")
        application("Globex", ApplicationStatus.IN_REVIEW)
        application("Initech", ApplicationStatus.INTERVIEW)
        application("Umbrella", ApplicationStatus.REJECTED)
        start()
        // Each matcher joins its conditions with and on one node, so a count is tied to its own
        // card. APPLIED and IN_REVIEW both land in Waiting for response (2), and INTERVIEW lands
        // in Interview (1). REJECTED is counted in the total of 4 but in none of the three buckets
        // checked, so Offer / selected stays at 0.
        show(hasText("Total applications") and hasText("4"))
        show(hasText("Waiting for response") and hasText("2") and hasText("2 new"))
        show(hasText("Interview") and hasText("1") and hasText("1 new"))
        show(hasText("Offer / selected") and hasText("0"))
    }

    // A screen tall enough to draw every card and section at once.
    @Config(qualifiers = "w360dp-h2400dp")
    @Test
    fun openingAnApplicationShowsItsEmailsTimelineAndNotes() {
        val id = application("Acme")
        runBlocking {
            // The email is filed under the application through applicationId. insert returns the
            // new row id, which the body row below uses as its key.
            val email = db.emailRecordDao().insert(
                EmailRecordEntity(
                    userId = user.userId, emailAccountId = user.emailAccountId, providerMessageId = "m1", threadId = "t1",
                    fromAddress = "jobs@acme.example", subject = "Thanks for applying to Acme", snippet = "We got it",
                    receivedAt = System.currentTimeMillis() - DAY, fetchedAt = System.currentTimeMillis(), applicationId = id,
                ),
            )
            db.emailBodyDao().insert(EmailBodyEntity(email, "We received your application for Platform Engineer.", null, false))
            db.statusEventDao().insert(
                StatusEventEntity(
                    applicationId = id, fromStatus = null, toStatus = ApplicationStatus.APPLIED, source = EventSource.RULES,
                    summary = "Application received", occurredAt = System.currentTimeMillis() - DAY, recordedAt = System.currentTimeMillis(),
                ),
            )
            // A typed note on the same application; its text is what the Detail screen should
            // list.
            db.userUpdateDao().insert(UserUpdateEntity(0, user.userId, id, null, "Asked Sam for a referral", InputMethod.TYPED, System.currentTimeMillis()))
        }
        start()
        click("Acme")
        // substring = true lets the summary match inside a longer line of text.
        show("Application received", substring = true)
        show("Asked Sam for a referral")
        click("Thanks for applying to Acme")
        // The body is drawn by a TextView inside the list.
        var screen: View? = null
        // The decor view is taken on the activity's thread through onActivity and read later in
        // the polling lambda. If onActivity never ran, the !! turns the null into a failure.
        scenario!!.onActivity { screen = it.window.decorView }
        // hasText cannot see this text, so each poll reads the strings of the whole view hierarchy
        // instead.
        compose.waitUntilSettled { "We received your application for Platform Engineer." in textViews(screen!!) }
        // The stored flag is read only after the email body has been shown.
        assertFalse(app(id).hasUnseenUpdate)
    }

    @Test
    fun addingANoteKeepsIt() {
        val id = application("Acme")
        start()
        click("Acme")
        click("Add a note")
        // onNode fails on several matches, so the note dialog must have exactly one editable
        // field.
        compose.onNode(hasSetTextAction()).performTextInput("Recruiter call on Monday")
        click("Save")
        // The dialog titled Update on Acme going away is the sign that the save ran; only then is
        // the note looked for on the Detail screen.
        waitUntilGone("Update on Acme")
        show("Recruiter call on Monday")
        // single() fails on zero or several rows, so the note must be the user's only update. It
        // must be stored as typed and attached to the seeded application.
        assertEquals(InputMethod.TYPED, runBlocking { db.userUpdateDao().allForUser(user.userId) }.single().inputMethod)
        assertEquals(id, runBlocking { db.userUpdateDao().allForUser(user.userId) }.single().applicationId)
    }

    @Test
    fun correctingTheStatusMovesItToTheOtherBucket() {
        val id = application("Acme")
        start()
        click("Acme")
        click("Correct status")
        click("Offer / selected")
        // The stored status is awaited before going back, so the dashboard counts read OFFER.
        compose.waitUntilSettled { app(id).currentStatus == ApplicationStatus.OFFER }
        click("‹ Back")
        show(hasText("Offer / selected") and hasText("1"))
        show(hasText("Waiting for response") and hasText("0"))
    }

    @Test
    fun archiveThenUndoBringsItBack() {
        val id = application("Acme")
        start()
        click("Acme")
        click("Archive")
        click("Not relevant")
        // The snackbar names the chosen reason; Undo must then be taken while it is still showing.
        compose.waitFor("Archived (not relevant). It's hidden from your dashboard.")
        undo()
        compose.waitUntilSettled { app(id).archivedAt == null }
    }

    @Test
    fun unarchiveFromTheArchivedBucketOffersUndo() {
        // Seeded already archived as a duplicate, so it is reached through the Archived bucket.
        val id = application("Acme", archive = ArchiveReason.DUPLICATE)
        start()
        click("Archived")
        click("Unarchive")
        compose.waitFor("Acme is back on your dashboard under Waiting for response")
        // archivedAt is already cleared by the time the message shows.
        assertEquals(null, app(id).archivedAt)
        undo()
        compose.waitUntilSettled { app(id).archivedAt != null }
        // Undo restores archivedAt and keeps the DUPLICATE reason the row started with.
        assertEquals(ArchiveReason.DUPLICATE, app(id).archiveReason)
    }

    @Test
    fun editingSavesNewNamesAndLeavesABlankCompanyUnchanged() {
        val id = application("Acme")
        start()
        click("Acme")
        click("Edit")
        type("Company", "Acme Robotics")
        type("Role", "Staff Engineer")
        click("Save")
        compose.waitFor("Saved. Later emails under the old name will come here too.")
        // Both names are saved in one pass of the dialog.
        assertEquals("Acme Robotics" to "Staff Engineer", app(id).let { it.company to it.role })

        click("Edit")
        // A blank company is submitted to check that it does not overwrite the saved name.
        type("Company", "")
        click("Save")
        // The dialog's title carries the current name, so its disappearance means the save has
        // run.
        waitUntilGone("Edit Acme Robotics")
        assertEquals("Acme Robotics", app(id).company)
    }

    @Test
    fun addingByHandWithoutARoleStoresThePlaceholder() {
        start()
        click("Add an application")
        type("Company", "Acme")
        click("Add")
        show("Role not specified", substring = true)
        // Nothing was seeded, so single() sees only the hand-added application.
        val added = runBlocking { repo.applicationsSnapshot(user.userId) }.single()
        assertEquals("Acme" to "Role not specified", added.company to added.role)
    }
}
