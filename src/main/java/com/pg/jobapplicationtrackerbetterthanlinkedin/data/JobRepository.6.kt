package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.AppMatching
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAnalysisDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.JobTrackerDatabase

class JobRepository(
    private val db: JobTrackerDatabase,
    private val now: () -> Long,
    private val applications: ApplicationDao,
    private val analyses: EmailAnalysisDao,
    private val corrections: CorrectionDao,
) {
    private companion object {
        val UNKNOWN_ROLE_KEY = "unknown"
    }

    /** Rename a company, change a role, or both. Updates the canonical `company`/`role` plus the
     *  stored matching keys and records an EDITED_DETAILS correction. Rejects (without a partial
     *  rename) a change that would duplicate another active application. */
    suspend fun editApplicationDetails(applicationId: Long, company: String, role: String): EditResult =
        db.withTransaction {
            // An unknown id is reported as Unchanged rather than an error.
            val app = applications.getById(applicationId) ?: return@withTransaction EditResult.Unchanged
            val newCompany = company.trim()
            val newRole = role.trim().ifBlank { "Role not specified" }
            // A blank company is refused as Unchanged, while a blank role becomes "Role not
            // specified".
            if (newCompany.isBlank() || (newCompany == app.company && newRole == app.role)) {
                return@withTransaction EditResult.Unchanged
            }
            // A blank/not-specified role gets UNKNOWN_ROLE_KEY instead of an empty key.
            val newRoleKey = if (newRole == "Role not specified") UNKNOWN_ROLE_KEY
                else AppMatching.roleKey(newRole).ifBlank { UNKNOWN_ROLE_KEY }
            // Merged and archived rows never count as duplicates; a role matches on equal keys or
            // when AppMatching.sameRole says so.
            val duplicate = applications.allForUser(app.userId).firstOrNull { other ->
                other.id != app.id && other.mergedIntoId == null && other.archivedAt == null &&
                    AppMatching.sameCompanyName(other.company, newCompany) &&
                    (other.roleKey == newRoleKey || AppMatching.sameRole(other.roleKey, newRoleKey))
            }
            if (duplicate != null) return@withTransaction EditResult.Duplicate(duplicate.id)

            // One timestamp for both rows, so the correction's createdAt equals the application's
            // updatedAt and orders the replay in reapplyEdits.
            val ts = now()
            applications.update(
                app.copy(
                    company = newCompany, role = newRole,
                    companyKey = AppMatching.companyKey(newCompany), roleKey = newRoleKey,
                    updatedAt = ts,
                )
            )
            // The "from" fields come from `app`, the row as read before the update.
            corrections.insert(
                DataCorrectionEntity(
                    userId = app.userId,
                    type = CorrectionType.EDITED_DETAILS,
                    applicationId = app.id,
                    fromCompany = app.company, fromRole = app.role,
                    toCompany = newCompany, toRole = newRole,
                    fromStatus = app.currentStatus,
                    appliedPipelineVersion = analyses.latestPipelineVersion(app.userId),
                    createdAt = ts,
                )
            )
            EditResult.Saved
        }

    /**
     * Replays the user's company/role edits: re-titles any active application that matches an
     * edit's *origin* company and role (and isn't already at the edit's target), unless another
     * active application already holds the target company and role.
     */
    suspend fun reapplyEdits(userId: String) = db.withTransaction {
        // The non-null company filter is what the later `!!` uses rely on.
        val edits = corrections.allForUser(userId)
            .filter { it.type == CorrectionType.EDITED_DETAILS && it.fromCompany != null && it.toCompany != null }
            // Replay in creation order so an edit *chain* (A→B then B→C) re-titles through the
            // chain and lands on the final name.
            .sortedBy { it.createdAt }
        for (edit in edits) {
            // Re-read on every pass so a row renamed by an earlier edit is seen under its new name
            // by the next edit in a chain.
            val apps = applications.allForUser(userId).filter { it.mergedIntoId == null }
            val app = matchApplication(apps, edit.fromCompany!!, edit.fromRole) ?: continue
            // A null target role keeps the application's current role.
            val role = edit.toRole ?: app.role
            // Skip if already at the target.
            if (app.company == edit.toCompany && app.role == role) continue
            val newRoleKey = if (role == "Role not specified") UNKNOWN_ROLE_KEY
                else AppMatching.roleKey(role).ifBlank { UNKNOWN_ROLE_KEY }
            // If the target name is already taken by another row, renaming into it would leave two
            // active applications with the same company+role. Skip it.
            val targetTaken = apps.any {
                // Only an exact roleKey match counts as taken here, and archived rows still count;
                // only merged rows are excluded.
                it.id != app.id && AppMatching.sameCompanyName(it.company, edit.toCompany!!) && it.roleKey == newRoleKey
            }
            if (targetTaken) continue
            applications.update(
                app.copy(
                    company = edit.toCompany!!, role = role,
                    companyKey = AppMatching.companyKey(edit.toCompany),
                    roleKey = newRoleKey,
                    updatedAt = now(),
                )
            )
        }
    }

}
