package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.AppMatching
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailRecordDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailRecordEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.StatusEventDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.StatusEventEntity
import kotlin.math.min

data class SyncResult(
    val processed: Int = 0,
    val updated: Int = 0,
    val review: Int = 0,
    val ignored: Int = 0,
    val failed: Int = 0,
    val skipped: Int = 0,
    val usedFallback: Boolean = false,
    val messages: List<String> = emptyList(),
)

class JobRepository(
    private val db: JobTrackerDatabase,
    private val normalizer: EmailNormalizer,
    private val engine: HeuristicClassificationEngine,
    private val now: () -> Long = { System.currentTimeMillis() }
) {
    private val applications = db.applicationDao()
    private val emails = db.emailRecordDao()
    private val events = db.statusEventDao()
    private val analyses = db.emailAnalysisDao()
    private val nudges = db.nudgeDao()
    private val companyAliases = db.companyAliasDao()
    private val roleAliases = db.roleAliasDao()
    private val analysisPipeline = EmailAnalysisPipeline(normalizer, engine, now)

    private suspend fun applyToApplication(
        email: EmailRecordEntity,
        analysis: EmailAnalysis,
        analysisId: Long,
        markUnseen: Boolean,
    ): Long {
        // Every lookup, update, insert and link below commits together. An exception here,
        // including a failed requireNotNull, rolls back the whole email.
        return db.withTransaction {
            val userId = email.userId
            // Callers must pass an analysis with company, role and status set. A null throws
            // IllegalArgumentException inside the transaction.
            val rawCompany = requireNotNull(analysis.company)
            val rawRole = requireNotNull(analysis.role)
            val (company, role) = applyLearnedMerges(userId, rawCompany, rawRole)
            val status = requireNotNull(analysis.status)
            val occurredAt = email.receivedAt
            val timestamp = now()
            val companyKey = AppMatching.companyKey(company)
            // The literal "Role not specified" counts as no role, as does a role whose key
            // normalises to blank. Both map to UNKNOWN_ROLE_KEY.
            val hasRole = role != "Role not specified"
            val roleKey = if (hasRole) AppMatching.roleKey(role).ifBlank { UNKNOWN_ROLE_KEY } else UNKNOWN_ROLE_KEY
            // Statuses that need action are flagged unseen even when the caller did not ask.
            val unseen = markUnseen || needsAction(status)
            val emailNextStep = analysis.nextStep

            // Find the matching application
            var existing = findMatchingApplication(email, company, roleKey, hasRole)

            // A match without a role gets the role, unless an application with that role already exists
            if (existing != null && hasRole && existing.roleKey == UNKNOWN_ROLE_KEY) {
                // If the company already has an application with this role key, the role-less
                // match is left as it is rather than made into a second row with the same company
                // and role keys.
                val sameRole = applications.find(userId, existing.companyKey, roleKey)
                if (sameRole == null) {
                    val upgraded = existing.copy(role = role.trim(), roleKey = roleKey)
                    applications.update(upgraded)
                    existing = upgraded
                }
            }

            // Archived: never recreate, just link the email.
            if (existing?.archivedAt != null) {
                emails.linkToApplication(email.id, existing.id)
                // Archived applications get the link only. They get no status event, nudge or
                // field change.
                return@withTransaction existing.id
            }

            val applicationId: Long
            if (existing == null) {
                // New application
                applicationId = applications.insert(
                    ApplicationEntity(
                        userId = userId,
                        company = company.trim(),
                        role = role.trim(),
                        companyKey = companyKey,
                        roleKey = roleKey,
                        currentStatus = status,
                        statusChangedAt = occurredAt,
                        appliedAt = email.receivedAt,
                        updatedAt = timestamp,
                        nextStep = emailNextStep,
                        hasUnseenUpdate = unseen,
                        nextStepSetAt = email.receivedAt,
                        nextStepExpiresAt = analysis.eventAt,
                    )
                )
                val eventId = events.insert(
                    StatusEventEntity(
                        applicationId = applicationId, emailId = email.id,
                        analysisId = analysisId, previousStatus = null, status = status,
                        source = analysis.source, summary = analysis.summary,
                        occurredAt = occurredAt, recordedAt = timestamp,
                    )
                )
                createNudgesFor(userId, applicationId, eventId, company, role, status, occurredAt, analysis.eventAt)
            } else {
                // ">=" lets an email received at the same moment as the last change still count.
                // Older emails never overwrite the status.
                val statusIsNewer = email.receivedAt >= existing.statusChangedAt
                if (statusIsNewer && existing.currentStatus != status) {
                    // Status actually moved - close out nudges from the old state
                    expireOpenNudges(existing.id, "Status changed to ${status.label}")
                    applications.update(
                        existing.copy(
                            currentStatus = status,
                            statusChangedAt = occurredAt,
                            appliedAt = min(existing.appliedAt, occurredAt),
                            updatedAt = timestamp,
                            nextStep = emailNextStep ?: existing.nextStep,
                            hasUnseenUpdate = unseen || (existing.hasUnseenUpdate && markUnseen),
                            nextStepSetAt = if (emailNextStep != null) occurredAt else existing.nextStepSetAt,
                            nextStepExpiresAt = if (emailNextStep != null) analysis.eventAt else existing.nextStepExpiresAt,
                        )
                    )
                    val eventId = events.insert(
                        StatusEventEntity(
                            applicationId = existing.id, emailId = email.id,
                            analysisId = analysisId, previousStatus = existing.currentStatus,
                            status = status, source = analysis.source,
                            summary = analysis.summary, occurredAt = occurredAt,
                            recordedAt = timestamp,
                        )
                    )
                    // The stored company and role names are reused, so the names from this email
                    // do not rename the application.
                    createNudgesFor(userId, existing.id, eventId, existing.company, existing.role, status, occurredAt, analysis.eventAt)
                } else if (statusIsNewer && analysis.eventAt != null && (status == ApplicationStatus.INTERVIEW || status == ApplicationStatus.OFFER)) {
                    // Combining emails into one application. Same status but has a date?
                    // Solution: replace the old date with the date from this newer email
                    expireOpenNudges(existing.id, "New date received")
                    if (emailNextStep != null) {
                        applications.update(
                            existing.copy(
                                nextStep = emailNextStep, updatedAt = timestamp,
                                nextStepSetAt = occurredAt, nextStepExpiresAt = analysis.eventAt
                            )
                        )
                    }
                    // Creating new interview/offer reminder nudges with the new date
                    createNudgesFor(
                        userId, existing.id, null, existing.company,
                        existing.role, status, occurredAt, analysis.eventAt
                    )
                } else {
                    // Same status, no new date: move the applied date back if this email is older
                    if (occurredAt < existing.appliedAt) {
                        // An older email with the same status can only pull appliedAt back. It
                        // never changes the status.
                        applications.update(existing.copy(appliedAt = occurredAt, updatedAt = timestamp))
                    }
                }
                applicationId = existing.id
            }
            emails.linkToApplication(email.id, applicationId)
            applicationId
        }
    }

    companion object {
        private val UNKNOWN_ROLE_KEY = "unspecified"
    }
}
