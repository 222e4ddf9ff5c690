package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.AppMatching
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudRestore
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserUpdateDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserUpdateEntity

class JobRepository(
private val db: JobTrackerDatabase,
private val applications: ApplicationDao,
private val events: StatusEventDao,
private val corrections: CorrectionDao,
private val userUpdates: UserUpdateDao,
private val now: () -> Long = { System.currentTimeMillis() },
) {

    /**
     * Restores the user's saved corrections and updates from the cloud in one transaction,
     * relinking each to the matching local application, and reports what was restored.
     */
    suspend fun restoreFromCloud(
        userId: String,
        cloudCorrections: List<DataCorrectionEntity>,
        cloudUpdates: List<Pair<Pair<String, String>, UserUpdateEntity>>,
    ): CloudRestore.Result = db.withTransaction {
        // This snapshot is taken once, before the replays below, so applications re-added by
        // reapplyManualApplications are never matched by the updates in step 3.
        val activeApps = applications.allForUser(userId).filter { it.mergedIntoId == null }

        // Finds the active application with the same company and, when a role is given, the same role.
        fun match(company: String?, role: String?): ApplicationEntity? = activeApps.firstOrNull { app ->
            company != null && AppMatching.sameCompanyName(app.company, company) &&
                (role.isNullOrBlank() || role == "Role not specified" ||
                    AppMatching.sameRole(app.roleKey, AppMatching.roleKey(role)))
        }

        // 1. Saved corrections, relinked to the matching local application.
        for (c in cloudCorrections.sortedBy { it.createdAt }) {
            val app = match(c.fromCompany, c.fromRole)
            // Unmatched corrections are still stored, with a null applicationId.
            corrections.insert(c.copy(id = 0, applicationId = app?.id))
        }

        // 2. Replay the restored corrections onto the applications.
        reapplyManualApplications(userId)
        reapplyEdits(userId)
        reapplyArchives(userId)
        reapplyStatusCorrections(userId)

        // 3. Their updates — these can move an application's status, so they come last.
        var updatesReplayed = 0
        // Oldest first, so the newest applicable update is the one whose status remains.
        for ((key, update) in cloudUpdates.sortedBy { it.second.createdAt }) {
            // Updates with no matching application are dropped and not counted.
            val app = match(key.first, key.second) ?: continue
            // The stored copy drops resultingStatus; any status move is applied by the check below
            // and recorded as a status event instead.
            userUpdates.insert(update.copy(id = 0, applicationId = app.id, resultingStatus = null))
            updatesReplayed++
            // Advance the live status only if this note is newer than what's there now.
            val target = update.resultingStatus ?: continue
            // Re-read on each pass, because an earlier update in this loop may already have moved
            // the status.
            val current = applications.getById(app.id) ?: continue
            // Only a strictly newer note with a different status moves the status, so an equal
            // timestamp or an unchanged status leaves it alone.
            if (update.createdAt > current.statusChangedAt && current.currentStatus != target) {
                applications.update(current.copy(currentStatus = target, statusChangedAt = update.createdAt, updatedAt = now()))
                events.insert(StatusEventEntity(
                    applicationId = current.id, previousStatus = current.currentStatus,
                    newStatus = target, source = EventSource.MANUAL,
                    rawCategory = "From your earlier update", occurredAt = update.createdAt, createdAt = now(),
                ))
            }
        }

        // Counts come from the whole cloud list, including corrections that matched no
        // application.
        CloudRestore.Result(
            rejectedRestored = cloudCorrections.count { it.type == CorrectionType.ARCHIVED_DUPLICATE
                || it.type == CorrectionType.ARCHIVED_NOT_RELEVANT || it.type == CorrectionType.ARCHIVED_OTHER },
            statusCorrected = cloudCorrections.count { it.type == CorrectionType.STATUS_CORRECTED },
            updatesReplayed = updatesReplayed,
            appsReAdded = cloudCorrections.count { it.type == CorrectionType.ADDED_MANUALLY },
        )
    }
}
