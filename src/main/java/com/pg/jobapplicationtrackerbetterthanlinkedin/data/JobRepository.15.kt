package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.NudgeRules
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ProcessingState

class JobRepository(private val db: JobTrackerDatabase = AppGraph.database(AppGraph.context)) {

    val gmailDao = db.gmailDao()

    private val applications = db.applicationDao()
    private val eventsDao = db.applicationEventDao()
    private val emails = db.emailRecordDao()

    private val analyses = db.emailAnalysisDao()

    private val userProfiles = db.userProfileDao()

    private val nudges = db.nudgeDao()
    private val audits = db.classificationAuditDao()
    /**
     * A lambda rather than a value, so every read gives the current clock time.
     */
    internal val now: () -> Long = { System.currentTimeMillis() }

    /**
     * Turns a status change into the nudges it should raise and stores each of them.
     */
    private suspend fun createNudgesFor(
        userId: String,
        applicationId: Long,
        eventId: Long?,
        company: String,
        role: String,
        status: ApplicationStatus,
        occurredAt: Long,
        eventAt: Long? = null
    ) {
        // The current time is read once per call and passed alongside occurredAt. An empty draft
        // list stores nothing, and each draft is saved on its own, with no shared transaction.
        NudgeRules.forStatusChange(status, company, role, occurredAt, now(), eventAt).forEach { draft ->
            createNudge(
                userId = userId,
                applicationId = applicationId,
                triggerEventId = eventId,
                type = draft.type,
                title = draft.title,
                message = draft.message,
                source = EventSource.RULES,
                priority = draft.priority,
                showAfter = draft.showAfter,
                dueAt = draft.dueAt,
                suggestedAction = draft.suggestedAction
            )
        }
    }

    /**
     * True as soon as one counted analysis exists; zero rows gives false.
     */
    suspend fun builtWithOtherAnalyzer(userId: String, pipelineVersion: String): Boolean =
        analyses.countAppliedFromOtherVersions(userId, pipelineVersion) > 0

    // ---- AI analysis cache. ----

    suspend fun cachedAiAnalyses(userId: String, aiVersion: String): Map<Long, EmailAnalysis> =
        analyses.forVersion(userId, aiVersion)
            // Only rows produced by the AI analyzer.
            .filter { it.source == EventSource.AI }
            .associate {
                // Keyed by email record id: if several AI rows share one id, associate keeps the
                // last in list order.
                it.emailRecordId to EmailAnalysis(
                    it.isJobRelated,
                    it.source,
                    it.analyzerVersion,
                    it.company,
                    it.role,
                    it.detectedStatus,
                    it.summary,
                    it.nextStep,
                    it.confidence,
                    it.rawOutput,
                    it.eventAt
                )
            }

    /**
     * Wipe the derived classification state for a user in one transaction: deletes the user's
     * applications, resets the user's emails and marks all of the user's analyses as unapplied.
     */
    suspend fun resetClassification(userId: String) {
        // Room runs all three steps in one transaction, so if any step throws, none of the deletes
        // or resets are kept and the user never sees applications removed while analyses still
        // count as applied.
        db.withTransaction {
            applications.deleteForUser(userId)
            emails.resetForUser(userId)
            analyses.markAllUnapplied(userId)
        }
    }

    /** Mark an email as ignored. */
    suspend fun markEmailIgnored(emailRecordId: Long) {
        emails.setState(emailRecordId, ProcessingState.IGNORED)
    }

    /** Mark an email as failed. */
    suspend fun markEmailFailed(emailRecordId: Long) {
        emails.setState(emailRecordId, ProcessingState.FAILED)
    }
}
