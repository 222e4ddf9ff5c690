package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Audit log entry for a status change on an application.
 *
 * `analysisId` is nullable; where the change came from is told by `source`.
 */
@Entity(
    tableName = "status_events",
    foreignKeys = [
        ForeignKey(
            entity = ApplicationEntity::class,
            parentColumns = ["id"],
            childColumns = ["applicationId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("applicationId"), Index("analysisId"), Index("occurredAt")],
)
/**
 * The default id 0 makes the insert assign a new id. Deleting the parent application deletes its
 * events through the cascade. The analysisId index is not backed by a foreign key.
 */
data class StatusEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val applicationId: Long,
    val emailRecordId: Long? = null,
    val analysisId: Long? = null,
    val fromStatus: ApplicationStatus?,
    val toStatus: ApplicationStatus,
    val source: EventSource,
    val summary: String? = null,
    val occurredAt: Long,
    val recordedAt: Long,
)
