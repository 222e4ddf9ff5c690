package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity

/**
 * Returns the id of an existing non-merged application that matches company and role,
 * or records a manual-add correction and inserts a new application.
 */
internal suspend fun JobRepository.insertManualUnlessMatched(
    userId: String,
    company: String,
    role: String,
    status: ApplicationStatus,
    appliedAt: Long,
    note: String?,
): JobRepository.ManualAddResult {
    val trimmedCompany = company.trim()
    // A blank role becomes a placeholder, so matching and storage never see an empty role.
    val trimmedRole = role.trim().ifBlank { "Role not specified" }
    // Merged applications are skipped, so a match always returns an id that still stands on its
    // own.
    val active = applications.allForUser(userId).filter { it.mergedIntoId == null }
    val existing = matchApplication(active, trimmedCompany, trimmedRole)
    if (existing != null) {
        // true marks that an existing application was reused and nothing was written.
        return JobRepository.ManualAddResult(existing.id, true)
    }
    // Whitespace-only notes are stored as null.
    val trimmedNote = note?.trim()?.ifBlank { null }
    // Only a real insert records a correction. Its createdAt is the applied time, not the current
    // time.
    corrections.insert(
        DataCorrectionEntity(
            userId = userId,
            type = CorrectionType.ADDED_MANUALLY,
            applicationId = null,
            targetApplicationId = null,
            company = trimmedCompany,
            role = trimmedRole,
            field = null,
            oldValue = null,
            newValue = null,
            status = status,
            pipelineVersion = analyses.latestPipelineVersion(userId),
            note = trimmedNote,
            createdAt = appliedAt,
        )
    )
    val newId = insertManualApplication(userId, trimmedCompany, trimmedRole, status, appliedAt, trimmedNote)
    return JobRepository.ManualAddResult(newId, false)
}
