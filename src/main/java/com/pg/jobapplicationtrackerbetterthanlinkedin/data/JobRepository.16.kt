package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.DataCorrectionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.NudgeChannel
import com.pg.jobapplicationtrackerbetterthanlinkedin.NudgeEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.NudgeInteractionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.NudgePriority
import com.pg.jobapplicationtrackerbetterthanlinkedin.NudgeStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.NudgeType
import com.pg.jobapplicationtrackerbetterthanlinkedin.StatusEventEntity

class JobRepository(
    private val db: JobTrackerDatabase,
    private val now: () -> Long = System::currentTimeMillis
) {
    private val applications = db.applicationDao()
    private val analyses = db.emailAnalysisDao()
    private val events = db.statusEventDao()
    private val nudges = db.nudgeDao()
    private val corrections = db.correctionDao()

    suspend fun changeStatusManually(
        applicationId: Long,
        newStatus: ApplicationStatus,
        note: String?
    ) {
        // The status update, event, nudges and correction commit together or not at all.
        db.withTransaction {
            // An unknown id returns quietly without throwing.
            val application = applications.getById(applicationId) ?: return@withTransaction
            // Setting the same status again does nothing: no event, no expired nudges, no new
            // nudges and no correction.
            if (application.currentStatus == newStatus) return@withTransaction

            val changedAt = now()
            // This runs before createNudgesFor, so expiring open nudges cannot catch the ones made
            // for the new status.
            expireOpenNudges(applicationId, "Status changed to ${newStatus.label}")
            applications.update(
                application.copy(
                    currentStatus = newStatus,
                    statusChangedAt = changedAt,
                    updatedAt = changedAt
                )
            )
            // `application` is the copy read before the update, so oldStatus is the previous
            // status. The returned id links the new nudges to this event.
            val eventId = events.insert(
                StatusEventEntity(
                    applicationId = applicationId,
                    emailId = null,
                    oldStatus = application.currentStatus,
                    newStatus = newStatus,
                    source = EventSource.MANUAL,
                    evidence = note,
                    eventAt = changedAt,
                    createdAt = changedAt
                )
            )
            createNudgesFor(
                userId = application.userId,
                applicationId = applicationId,
                statusEventId = eventId,
                companyName = application.company,
                roleTitle = application.role,
                status = newStatus,
                eventAt = changedAt
            )
            val version = analyses.latestPipelineVersion(application.userId)
            // The placeholder role "Role not specified" is stored as a null oldRole.
            corrections.insert(
                DataCorrectionEntity(
                    userId = application.userId,
                    correctionType = CorrectionType.STATUS_CORRECTED,
                    applicationId = application.id,
                    analysisId = null,
                    oldCompany = application.company,
                    oldRole = application.role.takeUnless { it == "Role not specified" },
                    newCompany = null,
                    newRole = null,
                    oldStatus = application.currentStatus,
                    newStatus = newStatus,
                    pipelineVersion = version,
                    reason = note,
                    createdAt = changedAt
                )
            )
        }
    }

    suspend fun createNudge(
        userId: String,
        applicationId: Long?,
        triggerEventId: Long?,
        type: NudgeType,
        title: String,
        message: String,
        source: EventSource,
        priority: NudgePriority = NudgePriority.NORMAL,
        showAfter: Long = now(),
        dueAt: Long? = null,
        suggestedAction: String? = null
    ): Long = db.withTransaction {
        val createdAt = now()
        val id = nudges.insert(
            NudgeEntity(
                userId = userId,
                applicationId = applicationId,
                sourceEventId = triggerEventId,
                nudgeType = type,
                title = title,
                message = message,
                suggestedAction = suggestedAction,
                priority = priority,
                source = source,
                createdAt = createdAt,
                scheduledFor = showAfter,
                expiresAt = dueAt
            )
        )
        // The CREATED log is in the same transaction as the insert, so a nudge always has its
        // creation entry.
        logNudge(id, NudgeInteractionType.CREATED, createdAt)
        id
    }

    suspend fun markNudgeDelivered(nudgeId: Long, channel: NudgeChannel) = updateNudge(nudgeId) { nudge, changedAt ->
        logNudge(nudgeId, NudgeInteractionType.DELIVERED, changedAt, channel)
        // Repeat deliveries keep the first deliveredAt and channel but are still logged each time.
        // Only PENDING or SNOOZED become SHOWN, and any snooze is cleared.
        nudge.copy(
            snoozedUntil = null,
            deliveredAt = nudge.deliveredAt ?: changedAt,
            deliveredVia = nudge.deliveredVia ?: channel,
            status = if (nudge.status == NudgeStatus.PENDING || nudge.status == NudgeStatus.SNOOZED) NudgeStatus.SHOWN else nudge.status
        )
    }

    suspend fun markNudgeOpened(nudgeId: Long) = updateNudge(nudgeId) { nudge, changedAt ->
        logNudge(nudgeId, NudgeInteractionType.OPENED, changedAt)
        // Only the first open time is kept, but every open is logged.
        nudge.copy(openedAt = nudge.openedAt ?: changedAt)
    }

}
