/*
 * Reads and updates the email_records table for email sync and processing. Records are inserted
 * with replace on conflict, read per user in receivedAt order, moved through ProcessingState and
 * linked to applications. Two provider-sync queries let a sync skip messages already stored for an
 * account and reuse the application already chosen for an email thread. resetForUser clears all of
 * a user's records.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface EmailRecordDao {
    /**
     * With REPLACE, a row that clashes on a key is replaced by the new one, and the returned Long
     * is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(email: EmailRecordEntity): Long

    /**
     * Returns one row id for each input, in the same order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(emails: List<EmailRecordEntity>): List<Long>

    @Query("SELECT * FROM email_records WHERE id = :id")
    suspend fun getById(id: Long): EmailRecordEntity?

    @Query("SELECT * FROM email_records WHERE userId = :userId AND state = 'PENDING' ORDER BY receivedAt ASC")
    suspend fun pending(userId: String): List<EmailRecordEntity>

    @Query("SELECT * FROM email_records WHERE userId = :userId ORDER BY receivedAt ASC")
    suspend fun allForUser(userId: String): List<EmailRecordEntity>

    /**
     * Emits a new list whenever email_records changes, oldest email first.
     */
    @Query("SELECT * FROM email_records WHERE applicationId = :applicationId ORDER BY receivedAt ASC")
    fun observeForApplication(applicationId: Long): Flow<List<EmailRecordEntity>>

    /**
     * Counts every record for the user, whatever its state.
     */
    @Query("SELECT COUNT(*) FROM email_records WHERE userId = :userId")
    fun observeCount(userId: String): Flow<Int>

    @Query("UPDATE email_records SET state = :state WHERE id = :id")
    suspend fun setState(id: Long, state: ProcessingState)

    @Query("UPDATE email_records SET applicationId = :applicationId WHERE id = :id")
    suspend fun linkToApplication(id: Long, applicationId: Long)

    // --- Provider-sync dedupe / threading ---------------------------------

    /** Given provider message ids, return the ones already stored for this account. */
    @Query(
        "SELECT providerMessageId FROM email_records " +
            "WHERE emailAccountId = :emailAccountId AND providerMessageId IN (:ids)",
    )
    /**
     * Returns only the ids that are already stored, so the caller can drop them and keep the new
     * messages. An empty or unmatched list gives an empty result.
     */
    suspend fun existingProviderIds(
        emailAccountId: String,
        ids: List<String>,
    ): List<String>

    /** applicationId already assigned to any record in [threadId] (excluding [excludeId]). */
    @Query(
        "SELECT applicationId FROM email_records " +
            "WHERE userId = :userId AND threadId = :threadId AND id != :excludeId " +
            "AND applicationId IS NOT NULL ORDER BY receivedAt DESC LIMIT 1",
    )
    /**
     * Takes the newest linked record in the thread and skips the record being processed. Returns
     * null when no record in the thread has an application yet.
     */
    suspend fun applicationIdForThread(
        userId: String,
        threadId: String,
        excludeId: Long,
    ): Long?

    /**
     * Wipe this user's email_records. email_bodies rows are removed by the
     * ON DELETE CASCADE foreign key.
     */
    @Query("DELETE FROM email_records WHERE userId = :userId")
    suspend fun resetForUser(userId: String)
}
