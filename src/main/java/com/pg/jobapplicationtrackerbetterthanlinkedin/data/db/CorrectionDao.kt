/*
 * Room DAO for the corrections table: it adds entries and reads them newest first by user or by
 * application, either as Flows or once.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * DAO for the data correction log.
 */
@Dao
interface CorrectionDao {

    /**
     * Returns the new row's id.
     */
    @Insert
    suspend fun insert(correction: DataCorrectionEntity): Long

    @Query("SELECT * FROM corrections WHERE userId = :userId ORDER BY correctedAt DESC")
    fun observeForUser(userId: String): Flow<List<DataCorrectionEntity>>

    /** Correction history scoped to a single archived application, newest first. */
    @Query("SELECT * FROM corrections WHERE applicationId = :applicationId ORDER BY correctedAt DESC")
    fun observeArchiveHistory(applicationId: Long): Flow<List<DataCorrectionEntity>>

    /**
     * Same query as observeForUser, but returns a one-time snapshot instead of updates.
     */
    @Query("SELECT * FROM corrections WHERE userId = :userId ORDER BY correctedAt DESC")
    suspend fun allForUser(userId: String): List<DataCorrectionEntity>

    /**
     * An id with no matching row deletes nothing.
     */
    @Query("DELETE FROM corrections WHERE id = :id")
    suspend fun deleteById(id: Long)
}
