package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * The Interview Coach pack for one application.
 * `contentJson` is the generated material; `checklistDone`
 * is a csv of done checklist-item ids.
 */
@Entity(
    tableName = "interview_preps",
    foreignKeys = [ForeignKey(
        entity = ApplicationEntity::class, parentColumns = ["id"],
        childColumns = ["applicationId"], onDelete = ForeignKey.CASCADE,
    )],
)
/**
 * At most one pack per application, since applicationId is the key; deleting the application row
 * deletes its pack through the cascade.
 */
data class InterviewPrepEntity(
    @PrimaryKey val applicationId: Long,
    val jobDescription: String?,
    val contentJson: String,
    val checklistDone: String = "",
    val generatedAt: Long,
    val generatorVersion: String,
)
