package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.ArchiveReason
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.CorrectionDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.NudgeDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.NudgeStatus

class JobRepository(
    private val db: JobTrackerDatabase,
    private val applications: ApplicationDao,
    private val nudges: NudgeDao,
    private val corrections: CorrectionDao,
    private val now: () -> Long
) {
    /** Reverses the archiving of an application. */
    suspend fun undoArchive(applicationId: Long) = db.withTransaction {
        val current = applications.getById(applicationId) ?: return@withTransaction
        // Read before the update clears it, because the nudge window below needs it. A missing
        // application or one that is not archived makes this a no-op.
        val archivedAt = current.archivedAt ?: return@withTransaction
        applications.update(current.copy(archivedAt = null, archiveReason = null, updatedAt = now()))
        deleteLatestCorrection(
            current,
            setOf(
                CorrectionType.ARCHIVED_DUPLICATE,
                CorrectionType.ARCHIVED_NOT_RELEVANT,
                CorrectionType.ARCHIVED_OTHER
            )
        )
        // Re-open nudges that were expired by this archive (resolved within a minute before it)
        nudges.allForApplication(applicationId).filter {
            // Matches only expired nudges carrying the archive note and resolved no earlier than
            // 60,000 ms before archivedAt. For example, an archive at 1,000,000 matches nudges
            // resolved at 940,000 or later. A null resolvedAt counts as 0, so it is left out.
            it.status == NudgeStatus.EXPIRED &&
                it.resolutionNote == "Application archived" &&
                (it.resolvedAt ?: 0L) >= archivedAt - 60_000
        }.forEach {
            // Delivered nudges go back to SHOWN and undelivered ones to PENDING.
            nudges.update(
                it.copy(status = if (it.deliveredAt != null) NudgeStatus.SHOWN else NudgeStatus.PENDING)
            )
        }
    }

    /** Reverses the unarchiving of an application, archiving it again. */
    suspend fun undoUnarchive(applicationId: Long, reason: ArchiveReason?) = db.withTransaction {
        val current = applications.getById(applicationId) ?: return@withTransaction
        // Already archived is a no-op, so the existing archive time is kept.
        if (current.archivedAt != null) return@withTransaction
        // One reading, so archivedAt and updatedAt are equal.
        val timestamp = now()
        applications.update(
            current.copy(
                unarchived = false,
                archivedAt = timestamp,
                archiveReason = reason ?: ArchiveReason.OTHER,
                updatedAt = timestamp
            )
        )
        deleteLatestCorrection(current, setOf(CorrectionType.UNARCHIVED))
    }

    private suspend fun deleteLatestCorrection(app: ApplicationEntity, types: Set<CorrectionType>) {
        // Removes only the last matching correction in list order, one per undo.
        val toDelete = corrections.allForUser(app.userId)
            .lastOrNull { it.applicationId == app.id && it.type in types }
        toDelete?.let { corrections.deleteById(it.id) }
    }
}
