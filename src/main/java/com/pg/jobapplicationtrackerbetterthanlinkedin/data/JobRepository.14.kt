package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.InputMethod
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.NudgePriority
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.NudgeType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.StatusEventDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.StatusEventEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.UserUpdateDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.UserUpdateEntity
import kotlinx.coroutines.flow.Flow

/**
 * The clock can be injected so timestamps and due dates can be made fixed.
 */
class JobRepository(
    private val db: JobTrackerDatabase,
    private val applications: ApplicationDao,
    private val events: StatusEventDao,
    private val userUpdates: UserUpdateDao,
    private val now: () -> Long = { System.currentTimeMillis() }
) {
    /**
     * Record a user update for an application. If [interpretation] implies a status change we apply
     * it; any action items become nudges. Safe to call with a null interpretation.
     */
    suspend fun addUserUpdate(
        applicationId: Long,
        text: String,
        inputMethod: InputMethod,
        nudgeId: Long?,
        interpretation: UpdateInterpretation?
    ): Unit = db.withTransaction {
        // An unknown id returns without writing anything. The transaction makes all writes below
        // commit together or not at all.
        val app = applications.getById(applicationId) ?: return@withTransaction
        val at = now()

        // A status equal to the current one counts as no change, so it records no event, expires
        // no nudges and leaves statusChangedAt alone.
        val newStatus = interpretation?.newStatus?.takeIf { it != app.currentStatus }
        // Falls back to the first action item's title. When both are missing this is null, and
        // both updates below overwrite any stored nextStep with it.
        val nextStep = interpretation?.nextStep ?: interpretation?.actionItems?.firstOrNull()?.first

        // Always keep the original note.
        userUpdates.insert(
            UserUpdateEntity(
                userId = app.userId,
                applicationId = app.id,
                nudgeId = nudgeId,
                text = text.trim(),
                inputMethod = inputMethod,
                createdAt = at,
                interpretedSummary = interpretation?.summary,
                interpretedStatus = newStatus,
                interpretedJsonRaw = interpretation?.rawOutput
            )
        )
        if (nudgeId != null) markNudgeActedOn(nudgeId, "User added an update")

        var linkedEventId: Long? = null
        if (newStatus != null) {
            // This runs before any nudges are created below, so nudges made by this update are not
            // expired by it.
            expireOpenNudges(app.id, "Status changed to ${newStatus.label}")
            applications.update(
                app.copy(
                    currentStatus = newStatus,
                    statusChangedAt = at,
                    updatedAt = at,
                    nextStep = nextStep,
                    lastEventAt = at,
                    nextEventAt = interpretation?.nextEventAt
                )
            )
            // This id links the new nudges to the status change. It stays null when the status is
            // unchanged.
            linkedEventId = events.insert(
                StatusEventEntity(
                    applicationId = app.id,
                    fromStatus = app.currentStatus,
                    toStatus = newStatus,
                    source = EventSource.MANUAL,
                    summary = interpretation?.summary ?: "From your update",
                    occurredAt = at,
                    createdAt = at
                )
            )
        } else {
            // nextEventAt is replaced even when the interpretation has none, which clears a
            // previously stored date.
            applications.update(
                app.copy(updatedAt = at, nextStep = nextStep, lastEventAt = at, nextEventAt = interpretation?.nextEventAt)
            )
        }

        // If we now know what's coming next (e.g. an interview date), schedule nudges for it.
        val effectiveStatus = newStatus ?: app.currentStatus
        val nextEventAt = interpretation?.nextEventAt
        // Date-based nudges are made only for INTERVIEW or OFFER, using the new status or else the
        // unchanged one.
        if (nextEventAt != null && (effectiveStatus == ApplicationStatus.INTERVIEW || effectiveStatus == ApplicationStatus.OFFER)) {
            createNudgesFor(app.userId, app.id, linkedEventId, app.company, app.role, effectiveStatus, at, nextEventAt)
        }

        // Action items → nudges, due in a week when no date was given.
        interpretation?.actionItems?.forEach { (title, dueAt) ->
            createNudge(
                userId = app.userId,
                applicationId = app.id,
                eventId = linkedEventId,
                type = NudgeType.CUSTOM,
                title = title,
                body = "From your update about ${app.company}: \"${text.trim().take(160)}\"",
                source = EventSource.AI,
                priority = NudgePriority.HIGH,
                createdAt = at,
                dueAt = dueAt ?: (at + 604_800_000L)
            )
        }
    }

    fun observeUserUpdates(applicationId: Long): Flow<List<UserUpdateEntity>> =
        userUpdates.observeForApplication(applicationId)

/**
 * Result of AI interpretation of a user update. All fields optional — this is "best effort".
 */
class UpdateInterpretation(
    val newStatus: ApplicationStatus? = null,
    val nextStep: String? = null,
    val actionItems: List<Pair<String, Long?>> = emptyList(),
    val summary: String? = null,
    val rawOutput: String? = null,
    val nextEventAt: Long? = null
)
}
