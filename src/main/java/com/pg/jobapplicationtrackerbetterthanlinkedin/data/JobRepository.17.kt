package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.NudgeDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.NudgeEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.NudgeInteractionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.NudgeInteractionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.NudgeOutcomeCount
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.NudgeStatus
import kotlinx.coroutines.flow.Flow

/**
 * Read/write seam over the Room database for the job tracker.
 *
 * Multi-row operations are wrapped in `withTransaction`.
 */
class JobRepository(
    private val db: JobTrackerDatabase,
    internal val now: () -> Long,
    private val nudges: NudgeDao,
) {
    /** Snooze a nudge that is not yet closed until [until]. */
    suspend fun snoozeNudge(nudgeId: Long, until: Long) = updateNudge(nudgeId) { nudge, ts ->
        logNudge(nudgeId, NudgeInteractionType.SNOOZED, ts)
        // The log is written before the update, but both run in one transaction, so a failed
        // update also drops the log entry.
        nudge.copy(
            status = NudgeStatus.SNOOZED,
            snoozedUntil = until,
        )
    }

    suspend fun markNudgeActedOn(nudgeId: Long, note: String? = null) =
        updateNudge(nudgeId) { nudge, ts ->
            logNudge(nudgeId, NudgeInteractionType.ACTED_ON, ts, note = note)
            nudge.copy(
                status = NudgeStatus.ACTED_ON,
                resolvedAt = ts,
                resolutionNote = note,
            )
        }

    suspend fun dismissNudge(nudgeId: Long, note: String? = null) =
        updateNudge(nudgeId) { nudge, ts ->
            logNudge(nudgeId, NudgeInteractionType.DISMISSED, ts, note = note)
            nudge.copy(
                status = NudgeStatus.DISMISSED,
                resolvedAt = ts,
                resolutionNote = note,
            )
        }

    /**
     * The cutoff is read once when this is called, and the returned flow keeps using that instant.
     */
    fun observeActiveNudges(userId: String): Flow<List<NudgeEntity>> =
        nudges.observeActive(userId, now())

    suspend fun activeNudgesNow(userId: String): List<NudgeEntity> =
        nudges.activeNow(userId, now())

    fun observeUpcomingNudges(userId: String): Flow<List<NudgeEntity>> =
        nudges.observeUpcoming(userId, now())

    /**
     * Housekeeping: resolve open nudges whose date already passed as expired,
     * logging an expiry interaction for each.
     */
    suspend fun expireOverdueNudges(userId: String) {
        db.withTransaction {
            // One timestamp for the whole pass, so every nudge expired here gets the same
            // resolvedAt.
            val ts = now()
            for (overdue in nudges.openOverdue(userId, ts)) {
                nudges.update(
                    overdue.copy(
                        status = NudgeStatus.EXPIRED,
                        resolvedAt = ts,
                        resolutionNote = "Date passed",
                    ),
                )
                logNudge(overdue.id, NudgeInteractionType.EXPIRED, ts, note = "Date passed")
            }
        }
    }

    fun observeNudges(applicationId: Long): Flow<List<NudgeEntity>> =
        nudges.observeForApplication(applicationId)

    /** Counts of resolutions by outcome. */
    fun observeNudgeOutcomes(userId: String): Flow<List<NudgeOutcomeCount>> =
        nudges.observeOutcomes(userId)

    /** The interaction log for one nudge. */
    fun observeNudgeInteractions(nudgeId: Long): Flow<List<NudgeInteractionEntity>> =
        nudges.observeInteractions(nudgeId)

    /**
     * Apply [change] to a nudge the user can still act on. Missing nudges and
     * nudges in a final state are left untouched. Runs in one transaction.
     */
    private suspend fun updateNudge(
        nudgeId: Long,
        change: suspend (NudgeEntity, Long) -> NudgeEntity,
    ) = db.withTransaction {
        // A missing id is a silent no-op, so callers cannot tell a missing nudge from an updated
        // one.
        val nudge = nudges.getById(nudgeId) ?: return@withTransaction
        if (nudge.status in FINAL_NUDGE_STATES) return@withTransaction
        // now() is read once and passed to the change, so the logged interaction and resolvedAt
        // carry the same timestamp.
        nudges.update(change(nudge, now()))
    }

    private companion object {
        /**
         * SNOOZED is not final, so a snoozed nudge can be snoozed again, acted on or dismissed.
         */
        val FINAL_NUDGE_STATES = setOf(
            NudgeStatus.ACTED_ON,
            NudgeStatus.DISMISSED,
            NudgeStatus.EXPIRED,
        )
    }
}
