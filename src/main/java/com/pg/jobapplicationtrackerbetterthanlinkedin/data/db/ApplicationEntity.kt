package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row = one application (one company + role), holding its current status.
 */
@Entity(tableName = "applications")
data class ApplicationEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val userId: String,
    val company: String,          // display name
    val role: String,             // display name (raw, not normalized)
    val companyKey: String,       // normalized key
    val roleKey: String,          // normalized key
    val currentStatus: ApplicationStatus,
    val statusChangedAt: Long,
    val appliedAt: Long,
    val updatedAt: Long,
    val nextStep: String? = null,
    val hasUnseenUpdate: Boolean = true,
    val mergedIntoId: Long? = null, // if duplicate-merged into another record
    val archivedAt: Long? = null,
    val archiveReason: ArchiveReason? = null,
    // When the next step was last set.
    val nextStepSetAt: Long? = null,
    // Explicit due date for the next step; null when none was given.
    val nextStepExpiresAt: Long? = null,
)
