/*
 * Room queries for interview prep and practice answers, each keyed by application id; the observe
 * methods return Flows that emit again when their table changes.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** DAO for the interview coach. */
@Dao
interface CoachDao {
    @Query("SELECT * FROM interview_preps WHERE applicationId = :applicationId")
    fun observePrep(applicationId: Long): Flow<InterviewPrepEntity?>

    /**
     * On a primary key conflict the existing prep row is replaced whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePrep(prep: InterviewPrepEntity)

    /**
     * Changes only the checklist column, and matches no row until a prep exists.
     */
    @Query("UPDATE interview_preps SET checklistDone = :done WHERE applicationId = :applicationId")
    suspend fun setChecklistDone(applicationId: Long, done: String)

    @Insert
    suspend fun insertPractice(answer: PracticeAnswerEntity): Long

    /**
     * Newest answers come first.
     */
    @Query("SELECT * FROM practice_answers WHERE applicationId = :applicationId ORDER BY createdAt DESC")
    fun observePractice(applicationId: Long): Flow<List<PracticeAnswerEntity>>

}
