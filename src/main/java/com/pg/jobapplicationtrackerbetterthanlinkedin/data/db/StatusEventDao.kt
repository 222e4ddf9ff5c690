/*
 * Room access to status events: live newest-first lists for one application or for the latest
 * events of one user, a one-shot oldest-first read of a user's full history, and inserts.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface StatusEventDao {
    /**
     * Room re-emits the list each time status_events changes.
     */
    @Query("SELECT * FROM status_events WHERE applicationId = :applicationId ORDER BY createdAt DESC")
    fun observeForApplication(applicationId: Long): Flow<List<StatusEventEntity>>

    /**
     * The whole history for one user, oldest first, read once rather than observed.
     */
    @Query("SELECT * FROM status_events WHERE effectiveUserId IN (:userId) ORDER BY createdAt ASC")
    suspend fun allForUser(userId: String): List<StatusEventEntity>

    /**
     * With one bound value, IN acts as plain equality; callers get 50 rows unless they pass
     * another limit.
     */
    @Query("SELECT * FROM status_events WHERE effectiveUserId IN (:userId) ORDER BY createdAt DESC LIMIT :limit")
    fun observeRecent(userId: String, limit: Int = 50): Flow<List<StatusEventEntity>>

    /**
     * On a conflicting row, nothing is written and -1 is returned instead of the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(event: StatusEventEntity): Long
}
