package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ArchiveReason
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.CorrectionDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.DataCorrectionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.EmailAnalysisDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobTrackerDatabase
import kotlinx.coroutines.flow.Flow

/**
 * now is injectable and returns epoch milliseconds.
 */
class JobRepository(
    private val db: JobTrackerDatabase,
    private val applications: ApplicationDao,
    private val analyses: EmailAnalysisDao,
    private val corrections: CorrectionDao,
    private val now: () -> Long = { System.currentTimeMillis() },
) {

    fun observeArchiveHistory(applicationId: Long): Flow<List<DataCorrectionEntity>> =
        corrections.observeArchiveHistory(applicationId)

    private fun needsAction(status: ApplicationStatus): Boolean =
        status == ApplicationStatus.INTERVIEW || status == ApplicationStatus.OFFER

    suspend fun hasNoApplications(userId: String): Boolean =
        applications.countForUser(userId) == 0

    /**
     * Archives an application. Its open nudges are expired, and the action is written to the
     * correction log.
     */
    suspend fun archiveApplication(applicationId: Long, reason: ArchiveReason, note: String? = null) {
        // The archive update and its correction row commit together or not at all.
        db.withTransaction {
            // An unknown id is a no-op; nothing is written.
            val app = applications.getById(applicationId) ?: return@withTransaction
            // One timestamp is shared by updatedAt, archivedAt and the correction's createdAt.
            val ts = now()
            archiveSilently(app, reason, ts)
            // This when is an expression, so a new ArchiveReason must get a mapping here before it
            // compiles.
            val correctionType = when (reason) {
                ArchiveReason.DUPLICATE -> CorrectionType.ARCHIVED_DUPLICATE
                ArchiveReason.NOT_RELEVANT -> CorrectionType.ARCHIVED_NOT_RELEVANT
                ArchiveReason.OTHER -> CorrectionType.ARCHIVED_OTHER
            }
            // The "Role not specified" placeholder is logged as a null role.
            val actualRole = app.role.takeIf { it != "Role not specified" }
            corrections.insert(
                DataCorrectionEntity(
                    userId = app.userId,
                    correctionType = correctionType,
                    affectedApplicationId = app.id,
                    affectedCompany = app.company,
                    affectedRole = actualRole,
                    beforeStatus = app.currentStatus,
                    afterStatus = null,
                    sourceLogId = null,
                    modelVersion = analyses.latestPipelineVersion(app.userId),
                    userNote = note,
                    createdAt = ts,
                ),
            )
        }
    }

    /** Archive without a correction row. */
    private suspend fun archiveSilently(app: ApplicationEntity, reason: ArchiveReason, ts: Long) {
        expireOpenNudges(app.id, reason = "Application archived")
        // needsAction is cleared on archive.
        applications.update(
            app.copy(
                updatedAt = ts,
                needsAction = false,
                archivedAt = ts,
                archiveReason = reason,
            ),
        )
    }

    /**
     * Reverses an archive. Expired nudges are not restored.
     */
    suspend fun unarchiveApplication(applicationId: Long) {
        db.withTransaction {
            val app = applications.getById(applicationId) ?: return@withTransaction
            // An already active application gets no update and no log row, so repeated unarchive
            // calls add nothing.
            if (app.archivedAt == null) return@withTransaction
            val ts = now()
            applications.update(app.copy(updatedAt = ts, archivedAt = null, archiveReason = null))
            val actualRole = app.role.takeIf { it != "Role not specified" }
            // userNote reads archiveReason from the row as loaded, before the cleared copy is
            // written, so it names the reason being undone; a null reason is logged as "unknown".
            corrections.insert(
                DataCorrectionEntity(
                    userId = app.userId,
                    correctionType = CorrectionType.UNARCHIVED,
                    affectedApplicationId = app.id,
                    affectedCompany = app.company,
                    affectedRole = actualRole,
                    beforeStatus = app.currentStatus,
                    afterStatus = null,
                    sourceLogId = null,
                    modelVersion = analyses.latestPipelineVersion(app.userId),
                    userNote = "Was archived as ${app.archiveReason?.name ?: "unknown"}",
                    createdAt = ts,
                ),
            )
        }
    }

}
