package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.AppMatching
import com.pg.jobapplicationtrackerbetterthanlinkedin.db.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.db.CorrectionDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.db.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.db.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.db.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.db.StatusEventDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.db.StatusEventEntity

private const val UNKNOWN_ROLE_KEY = "unknown-role"
private const val ROLE_NOT_SPECIFIED = "Role not specified"

class JobRepository internal constructor(
    private val db: JobTrackerDatabase,
    private val now: () -> Long,
    private val applications: ApplicationDao,
    private val events: StatusEventDao,
    private val corrections: CorrectionDao,
) {
    /**
     * Replays manual ("Add application") records: every ADDED_MANUALLY correction with a company
     * and a status that no active (non-merged) application matches is inserted again.
     *
     * Runs inside a single transaction, and the active applications are re-read for every record,
     * so a record inserted earlier in the pass is seen by the later ones.
     */
    suspend fun reapplyManualApplications(userId: String) {
        // If any insert fails, the whole pass rolls back and no partial replay remains.
        db.withTransaction {
            val manual =
                corrections.allForUser(userId).filter {
                    // Records lacking a company or a status cannot be rebuilt and are skipped.
                    it.type == CorrectionType.ADDED_MANUALLY && it.fromCompany != null && it.toStatus != null
                }
            for (move in manual) {
                // Two identical manual records in one pass yield a single application, because the
                // second sees the first's insert here.
                val active = applications.allForUser(userId).filter { it.mergedIntoId == null }
                // fromCompany/toStatus just checked non-null above; a null role means the user
                // didn't specify one, so any role is accepted (see matchApplication).
                if (matchApplication(active, move.fromCompany!!, move.fromRole) == null) {
                    insertManualApplication(
                        userId = userId,
                        company = move.fromCompany!!,
                        role = move.fromRole ?: ROLE_NOT_SPECIFIED,
                        status = move.toStatus!!,
                        appliedAt = move.createdAt,
                        note = move.note,
                    )
                }
            }
        }
    }

    /**
     * Returns the first application at the same company whose role matches [targetRole].
     * A blank or unspecified target role, or an application whose role key is unknown,
     * matches any role; otherwise the role keys are compared via [AppMatching.sameRole].
     */
    private fun matchApplication(
        active: List<ApplicationEntity>,
        company: String,
        targetRole: String?,
    ): ApplicationEntity? =
        active.firstOrNull { e ->
            var match = AppMatching.sameCompanyName(e.company, company)
            // The placeholder is excluded because it is what gets stored as the role when a record
            // had none, so it must not act as a real role.
            if (match && !targetRole.isNullOrBlank() && targetRole != ROLE_NOT_SPECIFIED &&
                e.roleKey != UNKNOWN_ROLE_KEY
            ) {
                if (!AppMatching.sameRole(e.roleKey, AppMatching.roleKey(targetRole))) match = false
            }
            match
        }

    /** Inserts a manually added application with its first status event and nudges; returns its id. */
    private suspend fun insertManualApplication(
        userId: String,
        company: String,
        role: String,
        status: ApplicationStatus,
        appliedAt: Long,
        note: String?,
    ): Long {
        // The application and its first event share one creation time.
        val ts = now()
        val key =
            if (role == ROLE_NOT_SPECIFIED) {
                // The placeholder is never keyed as a role; it gets the same wildcard key as an
                // unknown role.
                UNKNOWN_ROLE_KEY
            } else {
                // A role whose key comes out blank is stored under UNKNOWN_ROLE_KEY, so later
                // matching treats it as a wildcard for that company instead of a role nothing can
                // match.
                AppMatching.roleKey(role).ifBlank { UNKNOWN_ROLE_KEY }
            }
        val appId =
            applications.insert(
                ApplicationEntity(
                    userId = userId,
                    company = company,
                    role = role,
                    companyKey = AppMatching.companyKey(company),
                    roleKey = key,
                    status = status,
                    appliedAt = appliedAt,
                    lastUpdatedAt = appliedAt,
                    createdAt = ts,
                ),
            )
        val eventId =
            events.insert(
                StatusEventEntity(
                    applicationId = appId,
                    fromStatus = null,
                    newStatus = status,
                    source = EventSource.MANUAL,
                    subject = if (note == null) "Added by you" else "Added by you: $note",
                    receivedAt = appliedAt,
                    createdAt = ts,
                ),
            )
        createNudgesFor(
            userId = userId,
            applicationId = appId,
            eventId = eventId,
            company = company,
            role = role,
            status = status,
            appliedAt = appliedAt,
        )
        return appId
    }
}
