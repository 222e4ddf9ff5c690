/*
 * Room access to the email_account table: writes by whole entity or by id, reads of one user's
 * accounts newest connection first, lookups by id or provider account, and narrow updates that
 * stamp sync, revoke and grant times.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface EmailAccountDao {
    /**
     * REPLACE together with the unique provider and account-id index means re-adding a known
     * provider account deletes the old row, even when it has another id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(account: EmailAccountEntity)

    @Update
    suspend fun update(account: EmailAccountEntity)

    @Query("DELETE FROM email_account WHERE id = :id")
    suspend fun delete(id: String)

    /**
     * Re-emits the list whenever the table changes; allForUser is the one-shot read.
     */
    @Query("SELECT * FROM email_account WHERE userId = :userId ORDER BY connectedAt DESC")
    fun observeForUser(userId: String): Flow<List<EmailAccountEntity>>

    @Query("SELECT * FROM email_account WHERE userId = :userId ORDER BY connectedAt DESC")
    suspend fun allForUser(userId: String): List<EmailAccountEntity>

    @Query("SELECT * FROM email_account WHERE id = :id")
    suspend fun getById(id: String): EmailAccountEntity?

    @Query("SELECT * FROM email_account WHERE provider = :provider AND providerAccountId = :providerAccountId LIMIT 1")
    suspend fun find(provider: EmailProvider, providerAccountId: String): EmailAccountEntity?

    @Query("UPDATE email_account SET lastSyncAt = :time WHERE id = :id")
    suspend fun markSynced(id: String, time: Long)

    @Query("UPDATE email_account SET status = :status, mailAccessRevokedAt = :time WHERE id = :id")
    suspend fun markDisconnected(id: String, status: EmailAccountStatus, time: Long)

    /**
     * Sets status to CONNECTED but leaves mailAccessRevokedAt as it was.
     */
    @Query("UPDATE email_account SET mailAccessGrantedAt = :time, status = 'CONNECTED' WHERE id = :id")
    suspend fun markMailAccessGranted(id: String, time: Long)
}
