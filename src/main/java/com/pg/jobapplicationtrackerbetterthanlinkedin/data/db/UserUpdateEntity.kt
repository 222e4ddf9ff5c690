/*
 * Room table of updates the user gave about an application. A row is deleted with its application,
 * and it survives removal of its nudge because nudgeId is then set to null. Lookups by user and by
 * application are indexed.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A record of something the user told us about an application.
 */
@Entity(
    tableName = "user_updates",
    foreignKeys = [
        ForeignKey(ApplicationEntity::class, ["id"], ["applicationId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(NudgeEntity::class, ["id"], ["nudgeId"], onDelete = ForeignKey.SET_NULL),
    ],
    indices = [Index("userId"), Index("applicationId")],
)
/**
 * An id of 0 lets Room assign a new key on insert. The AI fields stay null until something fills
 * them in.
 */
data class UserUpdateEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val userId: String,
    val applicationId: Long,
    val nudgeId: Long?,
    val text: String,
    val inputMethod: InputMethod,
    val createdAt: Long,
    /** Filled in by the AI. */
    val aiSummary: String? = null,
    val resultingStatus: ApplicationStatus? = null,
    val aiRawOutput: String? = null,
)
