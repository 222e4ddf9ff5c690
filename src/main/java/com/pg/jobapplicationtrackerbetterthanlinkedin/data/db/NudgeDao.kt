package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface NudgeDao {
    /**
     * With IGNORE, a conflicting row is skipped and the call returns -1 instead of throwing, so
     * check the result.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(nudge: NudgeEntity): Long

    @Update
    suspend fun update(nudge: NudgeEntity)

    suspend fun getById(id: Long): NudgeEntity?

    suspend fun allForUser(userId: String): List<NudgeEntity>

    suspend fun allForApplication(applicationId: Long): List<NudgeEntity>

    suspend fun openForApplication(applicationId: Long): List<NudgeEntity>

    suspend fun openOverdue(userId: String, now: Long): List<NudgeEntity>

    /**
     * Uses the default ABORT strategy, so a conflict throws.
     */
    @Insert
    suspend fun insertInteraction(interaction: NudgeInteractionEntity): Long

    /**
     * `now` is fixed when the Flow is created, so time-based results do not move as the clock
     * advances unless you collect again.
     */
    fun observeActive(userId: String, now: Long): Flow<List<NudgeEntity>>

    fun observeUpcoming(userId: String, now: Long): Flow<List<NudgeEntity>>

    fun observeOutcomes(userId: String): Flow<List<NudgeOutcomeCount>>

    fun observeForApplication(applicationId: Long): Flow<List<NudgeEntity>>

    fun observeInteractions(nudgeId: Long): Flow<List<NudgeInteractionEntity>>

    suspend fun activeNow(userId: String, now: Long): List<NudgeEntity>
}
