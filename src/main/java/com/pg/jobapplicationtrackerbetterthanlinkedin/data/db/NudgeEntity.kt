/*
 * Defines a row of the nudges table: a prompt for a user, optionally tied to an application, with
 * scheduling times and delivery and outcome fields. NudgeDao compares showAfter, dueAt and
 * snoozedUntil against the now value its callers pass.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a user deletes their nudges. Deleting an application keeps its nudges but sets
 * applicationId to NULL, which is why that field is nullable.
 */
@Entity(
    tableName = "nudges",
    foreignKeys = [
        ForeignKey(
            entity = UserEntity::class,
            parentColumns = ["id"],
            childColumns = ["userId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = ApplicationEntity::class,
            parentColumns = ["id"],
            childColumns = ["applicationId"],
            onDelete = ForeignKey.SET_NULL
        )
    ],
    indices = [Index("userId"), Index("applicationId")]
)
/**
 * Leaving id at 0 lets the database assign the key on insert.
 */
data class NudgeEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val userId: String,
    val applicationId: Long?,
    val triggerEventId: Long?,

    val type: NudgeType,
    val title: String,
    val message: String,
    /** One-line "what to do next". */
    val suggestedAction: String? = null,

    val priority: NudgePriority = NudgePriority.NORMAL,
    val source: EventSource,
    val status: NudgeStatus = NudgeStatus.PENDING,

    val createdAt: Long,
    /** When this nudge becomes eligible to show. */
    val showAfter: Long,
    val dueAt: Long? = null,
    /** When a SNOOZED nudge should resurface. */
    val snoozedUntil: Long? = null,

    // delivery + outcome tracking
    val deliveredAt: Long? = null,
    val deliveredVia: NudgeChannel? = null,
    val openedAt: Long? = null,
    val resolvedAt: Long? = null,
    val resolutionNote: String? = null
)
