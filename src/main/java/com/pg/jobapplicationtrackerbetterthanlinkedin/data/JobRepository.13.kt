package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.AppMatching
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ArchiveReason
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeType

class JobRepository(
    private val db: JobTrackerDatabase,

    private val applications: ApplicationDao,
    private val nudges: NudgeDao,
    private val corrections: CorrectionDao,

    // Injectable clock.
    private val now: () -> Long,

) {


    // --- re-applying archive intent -------------------------------------

    /**
     * Reconciles current open applications with remembered archive/unarchive
     * corrections, using the latest correction that matches each application.
     */
    suspend fun reapplyArchives(userId: String) {
        // Running in one transaction means either all matching applications are archived or none
        // are.
        db.withTransaction {
            val remembered = corrections.allForUser(userId).filter {
                it.type == CorrectionType.ARCHIVED_DUPLICATE ||
                    it.type == CorrectionType.ARCHIVED_NOT_RELEVANT ||
                    it.type == CorrectionType.ARCHIVED_OTHER ||
                    it.type == CorrectionType.UNARCHIVED
            }
            // With no archive-related corrections, there is nothing to apply, and applications are
            // never loaded.
            if (remembered.isEmpty()) return@withTransaction
            for (app in applications.allForUser(userId)) {
                // Only open, unmerged applications are reconsidered, so rerunning this never
                // re-archives or touches merged records.
                if (app.archivedAt != null || app.mergedIntoId != null) continue
                // The last match in list order decides, so a later UNARCHIVED entry overrides an
                // earlier archive for the same company and role. A correction with no fromRole
                // matches every role at that company.
                val correction = remembered.lastOrNull { c ->
                    c.fromCompany != null &&
                        AppMatching.sameCompanyName(app.company, c.fromCompany) &&
                        (c.fromRole == null || app.roleKey == AppMatching.roleKey(c.fromRole) || AppMatching.sameRole(app.roleKey, AppMatching.roleKey(c.fromRole)))
                } ?: continue
                // An unarchive match leaves the application open and does not fall back to an
                // earlier archive correction.
                if (correction.type == CorrectionType.UNARCHIVED) continue
                // After the UNARCHIVED check, else can only be ARCHIVED_OTHER.
                val reason = when (correction.type) {
                    CorrectionType.ARCHIVED_DUPLICATE -> ArchiveReason.DUPLICATE
                    CorrectionType.ARCHIVED_NOT_RELEVANT -> ArchiveReason.NOT_RELEVANT
                    else -> ArchiveReason.OTHER
                }
                archiveSilently(app, reason, now())
            }
        }
    }

    // --- conversational context helpers -----------------------------------

    /**
     * Distinct company names of the user's applications, excluding merged ones.
     */
    suspend fun companyNames(userId: String): List<String> =
        applications.allForUser(userId).filter { it.mergedIntoId == null }.map { it.company }.distinct()

    /** Whether this company appears among the user's applications or remembered corrections. */
    suspend fun hasCompany(userId: String, company: String): Boolean {
        if (applications.allForUser(userId).any { AppMatching.sameCompanyName(it.company, company) }) return true
        return corrections.allForUser(userId).any { it.fromCompany != null && AppMatching.sameCompanyName(it.fromCompany, company) }
    }

    /**
     * Acknowledges the interview reminder and creates the follow-up prompt asking
     * whether the user has heard back.
     */
    suspend fun confirmInterviewHappened(nudgeId: Long) {
        db.withTransaction {
            val nudge = nudges.getById(nudgeId) ?: return@withTransaction
            // The nudge is acknowledged before the application lookup, so it is still marked acted
            // on when its application is missing.
            markNudgeActedOn(nudgeId, "User confirmed the interview happened")
            val appId = nudge.applicationId ?: return@withTransaction
            val app = applications.getById(appId) ?: return@withTransaction
            applications.update(app.copy(pendingInterview = null, updatedAt = now(), interviewAt = null))
            // The expiry of 21 × 24 × 60 × 60 × 1000 comes to 1,814,400,000 ms past now().
            createNudge(
                userId = app.userId,
                applicationId = app.id,
                triggerEventId = nudge.triggerEventId,
                type = NudgeType.ASK_HEARD_BACK,
                subject = "Have you heard back from ${app.company}?",
                body = "Tell us what happened after your interview for ${app.role}: next round, homework, documents they asked for, or a decision. Type it or use the microphone.",
                source = EventSource.RULES,
                createdAt = now(),
                // Expires three weeks from now.
                expiresAt = now() + 21L * 24 * 60 * 60 * 1000,
            )
        }
    }
}
