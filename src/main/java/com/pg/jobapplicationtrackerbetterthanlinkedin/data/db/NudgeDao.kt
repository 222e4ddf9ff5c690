/*
 * Gives Room access to nudges and their interaction log. Suspend reads return one snapshot, while
 * Flow reads emit again when the table changes. PENDING, SHOWN and SNOOZED count as open in every
 * status filter. Time filters use the now argument the caller passes, so a Flow keeps using the
 * same cutoff.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/** The nudges due to show now, most urgent first; read by observeActive and activeNow. */
private const val ACTIVE_NUDGES_SQL = """SELECT * FROM nudges
           WHERE userId = :userId
             AND status IN ('PENDING', 'SHOWN', 'SNOOZED')
             AND showAfter <= :now
             AND (dueAt IS NULL OR dueAt > :now)
             AND (snoozedUntil IS NULL OR snoozedUntil <= :now)
           ORDER BY CASE priority WHEN 'HIGH' THEN 0 WHEN 'NORMAL' THEN 1 ELSE 2 END,
                    COALESCE(dueAt, showAfter) ASC"""

@Dao
interface NudgeDao {
    /**
     * With IGNORE, a conflicting insert does nothing and Room returns -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(nudge: NudgeEntity): Long

    @Update
    suspend fun update(nudge: NudgeEntity)

    @Query("SELECT * FROM nudges WHERE id = :id")
    suspend fun getById(id: Long): NudgeEntity?

    @Query("SELECT * FROM nudges WHERE userId = :userId")
    suspend fun allForUser(userId: String): List<NudgeEntity>

    @Query("SELECT * FROM nudges WHERE applicationId = :applicationId")
    suspend fun allForApplication(applicationId: Long): List<NudgeEntity>

    @Query("SELECT * FROM nudges WHERE applicationId = :applicationId AND status IN ('PENDING', 'SHOWN', 'SNOOZED')")
    suspend fun openForApplication(applicationId: Long): List<NudgeEntity>

    /**
     * A nudge with no dueAt is never overdue. A nudge whose dueAt equals now is overdue and is
     * left out of the active query.
     */
    @Query("SELECT * FROM nudges WHERE userId = :userId AND status IN ('PENDING', 'SHOWN', 'SNOOZED') AND dueAt IS NOT NULL AND dueAt <= :now")
    suspend fun openOverdue(userId: String, now: Long): List<NudgeEntity>

    @Insert
    suspend fun insertInteraction(interaction: NudgeInteractionEntity): Long

    /**
     * Example with now = 100: a PENDING nudge with showAfter 90 and dueAt 150 is active. With
     * dueAt 100 it drops out. SNOOZED until 120, it stays hidden. Results sort HIGH, then NORMAL,
     * then other priorities, each by dueAt, or by showAfter when dueAt is null.
     */
    @Query(ACTIVE_NUDGES_SQL)
    fun observeActive(userId: String, now: Long): Flow<List<NudgeEntity>>

    @Query(
        """SELECT * FROM nudges
           WHERE userId = :userId
             AND status IN ('PENDING', 'SHOWN', 'SNOOZED')
             AND (showAfter > :now OR (snoozedUntil IS NOT NULL AND snoozedUntil > :now))
             AND (dueAt IS NULL OR dueAt > :now)
           ORDER BY COALESCE(snoozedUntil, showAfter) ASC""",
    )
    /**
     * Returns open nudges not yet visible, because showAfter or a running snooze lies after now,
     * ordered by when they appear next.
     */
    fun observeUpcoming(userId: String, now: Long): Flow<List<NudgeEntity>>

    /**
     * Returns one row per type and status pair; pairs with no nudges are absent.
     */
    @Query("SELECT type, status, COUNT(*) AS count FROM nudges WHERE userId = :userId GROUP BY type, status")
    fun observeOutcomes(userId: String): Flow<List<NudgeOutcomeCount>>

    @Query("SELECT * FROM nudges WHERE applicationId = :applicationId ORDER BY createdAt DESC")
    fun observeForApplication(applicationId: Long): Flow<List<NudgeEntity>>

    @Query("SELECT * FROM nudge_interactions WHERE nudgeId = :nudgeId ORDER BY occurredAt ASC, id ASC")
    fun observeInteractions(nudgeId: Long): Flow<List<NudgeInteractionEntity>>

    @Query(ACTIVE_NUDGES_SQL)
    suspend fun activeNow(userId: String, now: Long): List<NudgeEntity>
}
