/*
 * Reads and writes job applications in Room, with every list query scoped to one userId. Flow
 * queries re-emit whenever the applications table changes, while suspend ones read or write once.
 * find looks a row up by companyKey and roleKey, and insert aborts instead of replacing on a key
 * conflict.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ApplicationDao {
    @Query("SELECT * FROM applications WHERE userId = :userId ORDER BY updatedAt DESC")
    fun observeAll(userId: String): Flow<List<ApplicationEntity>>

    /**
     * Sorted by dateApplied, unlike observeAll, which sorts by updatedAt.
     */
    @Query("SELECT * FROM applications WHERE userId = :userId AND status = :status ORDER BY dateApplied DESC")
    fun observeByStatus(userId: String, status: ApplicationStatus): Flow<List<ApplicationEntity>>

    @Query("SELECT * FROM applications WHERE id = :id")
    fun observeById(id: Long): Flow<ApplicationEntity?>

    @Query("SELECT * FROM applications WHERE id = :id")
    suspend fun getById(id: Long): ApplicationEntity?

    @Query("SELECT * FROM applications WHERE userId = :userId AND companyKey = :companyKey AND roleKey = :roleKey LIMIT 1")
    suspend fun find(userId: String, companyKey: String, roleKey: String): ApplicationEntity?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(application: ApplicationEntity): Long

    /**
     * Room matches the row by primary key, so an entity whose id has no row changes nothing.
     */
    @Update
    suspend fun update(application: ApplicationEntity)

    /**
     * Clears the unread counter and the last Gmail message id in one statement.
     */
    @Query("UPDATE applications SET unreadCount = 0, lastGmailMessageId = NULL WHERE id = :id")
    suspend fun markSeen(id: Long)

    /**
     * Deletes every row for the user, whatever its state.
     */
    @Query("DELETE FROM applications WHERE userId = :userId")
    suspend fun deleteForUser(userId: String)

    @Query("SELECT COUNT(*) FROM applications WHERE userId = :userId")
    suspend fun countForUser(userId: String): Int

    @Query("SELECT * FROM applications WHERE userId = :userId ORDER BY updatedAt DESC")
    suspend fun allForUser(userId: String): List<ApplicationEntity>

    /**
     * Archived and deleted rows share this list, and ACTIVE rows never appear in it.
     */
    @Query(
        "SELECT * FROM applications WHERE userId = :userId AND state IN ('ARCHIVED','DELETED') " +
        "ORDER BY updatedAt DESC"
    )
    fun observeArchived(userId: String): Flow<List<ApplicationEntity>>

    /** One row per status, counting only active applications. */
    @Query(
        "SELECT status, COUNT(*) AS count FROM applications " +
        "WHERE userId = :userId AND state = 'ACTIVE' GROUP BY status"
    )
    /**
     * A status with no active rows yields no row at all, so a missing status means a count of
     * zero.
     */
    fun observeStatusCounts(userId: String): Flow<List<StatusCount>>
}
