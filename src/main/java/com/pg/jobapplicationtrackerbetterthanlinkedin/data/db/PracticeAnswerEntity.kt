package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One answered practice question for an application.
 *
 * [feedbackJson] holds the serialized feedback for the answer.
 */
@Entity(
    tableName = "practice_answers",
    indices = [Index("applicationId")],
)
/**
 * No foreign key is declared, so answers are not removed along with their application. The index
 * only speeds per-application lookups.
 */
data class PracticeAnswerEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val applicationId: Long,
    val question: String,
    val answer: String,
    val inputMethod: InputMethod,
    val score: Int,
    val feedbackJson: String,
    val createdAt: Long,
)
