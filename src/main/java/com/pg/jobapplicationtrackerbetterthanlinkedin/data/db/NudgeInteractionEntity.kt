package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One row per thing that happened to a nudge: it was created, delivered, opened,
 * snoozed, dismissed, acted on, or expired.
 */
@Entity(
    tableName = "nudge_interactions",
    foreignKeys = [
        ForeignKey(
            entity = NudgeEntity::class,
            parentColumns = ["id"],
            childColumns = ["nudgeId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("nudgeId")],
)
/**
 * Deleting a nudge also deletes its interaction rows through the cascade. The nudgeId index lets
 * that cascade and per-nudge reads avoid a full table scan.
 */
data class NudgeInteractionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val nudgeId: Long,
    val type: NudgeInteractionType,
    val channel: NudgeChannel? = null,
    val note: String? = null,
    val occurredAt: Long,
)
