/*
 * Exercises JobRepository against an in-memory Room database with a clock the test moves by hand,
 * so that stored times can be asserted exactly. Most tests add the same Acme application through
 * addAcme. They then check what the repository wrote to the user, event, nudge, correction and
 * update tables for one action: sign-in, adding, a manual status change, archive and undo, an
 * interpreted update, or a detail edit.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.ACCOUNT
import com.pg.jobapplicationtrackerbetterthanlinkedin.DAY
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ArchiveReason
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.InputMethod
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeType
import com.pg.jobapplicationtrackerbetterthanlinkedin.inMemoryDb
import com.pg.jobapplicationtrackerbetterthanlinkedin.profile
import com.pg.jobapplicationtrackerbetterthanlinkedin.signIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JobRepositoryTest {
    private val db = inMemoryDb()
    /**
     * The repository reads this var through the now lambda on each call. So a test's `clock +=
     * DAY` shifts every timestamp written after it.
     */
    private var clock = 1_800_000_000_000L
    private val repo = JobRepository(db, now = { clock })
    /**
     * Runs during construction, so each test starts with a signed-in user in its own fresh
     * database, because JUnit builds a new instance per test.
     */
    private val user = signIn(repo).user

    /**
     * Uses clock as the applied time. The note "Referred by Sam" later shows up in the event
     * summary.
     */
    private fun addAcme(status: ApplicationStatus = ApplicationStatus.APPLIED): Long = runBlocking {
        repo.addApplicationManually(user.id, "Acme", "Platform Engineer", status, clock, "Referred by Sam").applicationId
    }

    @Test
    fun signInCreatesTheUserOnceAndKeepsTheAccount() = runBlocking {
        // The two sign-ins use the same provider id and email but different names. They must
        // resolve to one user, with the later name and the later sign-in time, and still only one
        // email account.
        val first = repo.signIn(profile("Ada"))
        clock += DAY
        val again = repo.signIn(profile("Ada L."))
        assertEquals(first.user.id, again.user.id)
        assertEquals("Ada L.", db.userDao().getById(first.user.id)!!.displayName)
        assertEquals(clock, db.userDao().getById(first.user.id)!!.lastSignInAt)
        assertEquals(listOf(ACCOUNT), db.emailAccountDao().allForUser(first.user.id).map { it.emailAddress })
    }

    @Test
    fun addingAnApplicationRecordsItAndSchedulesTheFollowUp() = runBlocking {
        val id = addAcme()
        val app = repo.application(id)!!
        assertEquals("Acme" to "Platform Engineer", app.company to app.role)
        assertEquals("Added by you: Referred by Sam", db.statusEventDao().allForUser(user.id).single().summary)
        val nudge = db.nudgeDao().allForApplication(id).single()
        assertEquals(NudgeType.FOLLOW_UP, nudge.type)
        // The follow-up is due seven days after adding. For example, 1_800_000_000_000 + 7 ×
        // 86_400_000 = 1_800_604_800_000.
        assertEquals(clock + 7 * DAY, nudge.showAfter)
        assertEquals(CorrectionType.ADDED_MANUALLY, db.correctionDao().allForUser(user.id).single().type)
    }

    @Test
    fun manualStatusChangeExpiresOldNudgesAndRecordsTheCorrection() = runBlocking {
        val id = addAcme()
        clock += DAY
        repo.changeStatusManually(id, newStatus = ApplicationStatus.INTERVIEW, note = "Phone screen booked")
        assertEquals(ApplicationStatus.INTERVIEW, repo.application(id)!!.currentStatus)
        // The old follow-up is expired rather than deleted, so allForApplication still returns it.
        // associateBy keeps only the last nudge of each type.
        val nudges = db.nudgeDao().allForApplication(id).associateBy { it.type }
        assertEquals(NudgeStatus.EXPIRED, nudges.getValue(NudgeType.FOLLOW_UP).status)
        // An interview with no date asks whether it happened yet, not whether it went ahead.
        assertEquals("Have you had your Acme interview yet?", nudges.getValue(NudgeType.CONFIRM_INTERVIEW_DONE).title)
        // last() assumes allForUser lists events in the order they were written, so the status
        // change comes after the add.
        val event = db.statusEventDao().allForUser(user.id).last()
        assertEquals(ApplicationStatus.APPLIED to ApplicationStatus.INTERVIEW, event.fromStatus to event.toStatus)
        assertEquals(EventSource.MANUAL, event.source)
        val correction = db.correctionDao().allForUser(user.id).last()
        assertEquals(CorrectionType.STATUS_CORRECTED, correction.type)
        assertEquals("Phone screen booked", correction.note)
    }

    @Test
    fun archiveThenUndoReopensTheNudges() = runBlocking {
        val id = addAcme()
        repo.archiveApplication(id, ArchiveReason.NOT_RELEVANT)
        assertNotNull(repo.application(id)!!.archivedAt)
        // Archiving expires the pending follow-up rather than removing it, and records an
        // ARCHIVED_NOT_RELEVANT correction.
        assertEquals(NudgeStatus.EXPIRED, db.nudgeDao().allForApplication(id).single().status)
        assertEquals(CorrectionType.ARCHIVED_NOT_RELEVANT, db.correctionDao().allForUser(user.id).last().type)

        clock += 1_000
        // Undo must reverse both effects. The nudge goes back to PENDING, and the archive
        // correction disappears, so only the ADDED_MANUALLY one is left.
        repo.undoArchive(id)
        assertNull(repo.application(id)!!.archivedAt)
        assertEquals(NudgeStatus.PENDING, db.nudgeDao().allForApplication(id).single().status)
        assertEquals(listOf(CorrectionType.ADDED_MANUALLY), db.correctionDao().allForUser(user.id).map { it.type })
    }

    @Test
    fun interpretedUpdateMovesTheStatusAndTurnsActionsIntoNudges() = runBlocking {
        val id = addAcme()
        val interview = clock + 3 * DAY
        repo.addUserUpdate(
            id, "Round two on Friday, send the portfolio first", InputMethod.TYPED, null,
            JobRepository.UpdateInterpretation(
                summary = "Round two scheduled", newStatus = ApplicationStatus.INTERVIEW,
                actionItems = listOf("Send the portfolio to Acme" to null), nextEventAt = interview, rawOutput = "{}",
            ),
        )
        val update = db.userUpdateDao().allForUser(user.id).single()
        assertEquals("Round two scheduled" to ApplicationStatus.INTERVIEW, update.aiSummary to update.resultingStatus)
        val app = repo.application(id)!!
        assertEquals(ApplicationStatus.INTERVIEW, app.currentStatus)
        assertEquals(interview, app.nextStepExpiresAt)
        // Only open nudges are read, so the expired follow-up is not counted among them.
        val open = db.nudgeDao().openForApplication(id)
        assertEquals(clock + 7 * DAY, open.single { it.type == NudgeType.CUSTOM }.dueAt)
        assertEquals(interview, open.single { it.type == NudgeType.PREPARE_INTERVIEW }.dueAt)
    }

    @Test
    fun editingDetailsSavesOnceAndRefusesBlankOrSameValues() = runBlocking {
        val id = addAcme()
        // A real change returns Saved and records an EDITED_DETAILS correction holding the old and
        // new company.
        assertEquals(JobRepository.EditResult.Saved, repo.editApplicationDetails(id, "Acme Robotics", "Staff Engineer"))
        assertEquals("Acme Robotics" to "Staff Engineer", repo.application(id)!!.let { it.company to it.role })
        val edit = db.correctionDao().allForUser(user.id).last()
        assertEquals(CorrectionType.EDITED_DETAILS, edit.type)
        assertEquals("Acme" to "Acme Robotics", edit.fromCompany to edit.toCompany)
        // Repeating the same values returns Unchanged. So does a blank company, which is refused
        // rather than saved.
        assertEquals(JobRepository.EditResult.Unchanged, repo.editApplicationDetails(id, "Acme Robotics", "Staff Engineer"))
        assertEquals(JobRepository.EditResult.Unchanged, repo.editApplicationDetails(id, "  ", "Staff Engineer"))
    }
}
