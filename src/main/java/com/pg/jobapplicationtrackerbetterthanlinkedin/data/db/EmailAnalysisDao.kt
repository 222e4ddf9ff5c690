package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** The statuses an application can hold, as SQL; read only by the annotations below. */
private const val VISIBLE_APPS_SQL = "'APPLIED','IN_REVIEW','INTERVIEW','OFFER','REJECTED','WITHDRAWN'"

/**
 * pipelineVersion is compared as text, so MAX in latestPipelineVersion ranks "9" above "10".
 */
@Dao
interface EmailAnalysisDao {
    /**
     * Returns the new rowid. A row with a clashing key is deleted before the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(analysis: EmailAnalysisEntity): Long

    @Query("SELECT * FROM email_analysis WHERE emailRecordId = :emailRecordId ORDER BY analyzedAt DESC")
    fun observeForEmail(emailRecordId: Long): Flow<List<EmailAnalysisEntity>>

    // Newest analyses joined with their email's subject, snippet and sender; not filtered by outcome.
    @Query(
        """
        SELECT a.*, r.subject, r.snippet, r.fromAddress
        FROM email_analysis a
        JOIN email_record r ON r.id = a.emailRecordId
        WHERE a.userId = :userId
        ORDER BY a.analyzedAt DESC
        LIMIT :limit
        """,
    )
    /**
     * The inner join drops analyses with no matching email_record row.
     */
    fun observeAiChecks(userId: String, limit: Int = 100): Flow<List<AiCheckRow>>

    // Latest pipeline version this user has been analyzed at (null = never).
    @Query("SELECT MAX(pipelineVersion) FROM email_analysis WHERE userId = :userId")
    suspend fun latestPipelineVersion(userId: String): String?

    @Query("SELECT * FROM email_analysis WHERE userId = :userId AND pipelineVersion = :analyzerVersion")
    suspend fun forVersion(userId: String, analyzerVersion: String): List<EmailAnalysisEntity>

    // Only analyses from other pipeline versions that are linked to an application are counted.
    @Query(
        "SELECT COUNT(*) FROM email_analysis a JOIN job_application ja ON ja.id = a.applicationId " +
            "WHERE a.userId = :userId AND a.pipelineVersion != :pipelineVersion " +
            "AND a.applicationId IS NOT NULL AND ja.status NOT IN ($VISIBLE_APPS_SQL)",
    )
    /**
     * Rows with a null pipelineVersion never satisfy !=, and the inner join skips analyses whose
     * application row is missing.
     */
    suspend fun countAppliedFromOtherVersions(
        userId: String,
        pipelineVersion: String,
    ): Int

    // Clears the applied flag on the user's analyses, except those linked to an application
    // whose status is outside VISIBLE_APPS_SQL.
    @Query(
        "UPDATE email_analysis SET applied = 0 WHERE userId = :userId AND NOT EXISTS " +
            "(SELECT 1 FROM job_application ja WHERE ja.id = email_analysis.applicationId AND ja.status NOT IN ($VISIBLE_APPS_SQL))",
    )
    /**
     * Rows with a null applicationId or no matching application are cleared too.
     */
    suspend fun markAllUnapplied(userId: String)
}
