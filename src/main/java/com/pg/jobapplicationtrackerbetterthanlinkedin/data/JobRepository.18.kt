package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.AiCheckRow
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.CorrectionDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailAccountDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailAnalysisDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailRecordDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailRecordEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.NudgeChannel
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.NudgeDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.NudgeInteractionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.NudgeInteractionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.NudgeStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.StatusCount
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.StatusEventDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.StatusEventEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.UserDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.UserUpdateDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge

/**
 * Single entry point over the DAOs; application queries are scoped by userId or applicationId.
 */
class JobRepository(
    private val applicationDao: ApplicationDao,
    private val emailRecordDao: EmailRecordDao,
    private val analysisDao: EmailAnalysisDao,
    private val eventDao: StatusEventDao,
    private val nudgeDao: NudgeDao,
    private val correctionDao: CorrectionDao,
    private val userUpdateDao: UserUpdateDao,
    private val now: () -> Long = System::currentTimeMillis,
    private val userDao: UserDao,
    private val emailAccountDao: EmailAccountDao,
) {
    // Marks every open nudge of the application as expired and logs an EXPIRED interaction for each.
    private suspend fun expireOpenNudges(applicationId: Long, reason: String) {
        // One timestamp is taken for the whole batch, so every expired nudge and its EXPIRED
        // interaction carry the same time, matching the updatedAt on the nudge.
        val time = now()
        // With no open nudges nothing is updated or logged. Each nudge is updated and logged one
        // at a time, so a failure part way leaves earlier ones already expired.
        nudgeDao.openForApplication(applicationId).forEach { nudge ->
            nudgeDao.update(
                nudge.copy(status = NudgeStatus.EXPIRED, updatedAt = time, note = reason),
            )
            // The interaction points at the nudge's existing id. The copy above keeps that id, so
            // the update and the log refer to the same row.
            logNudge(nudge.id, NudgeInteractionType.EXPIRED, time, note = reason)
        }
    }

    private suspend fun logNudge(
        nudgeId: Long,
        type: NudgeInteractionType,
        time: Long,
        channel: NudgeChannel? = null,
        note: String? = null,
    ) {
        nudgeDao.insertInteraction(
            NudgeInteractionEntity(
                nudgeId = nudgeId,
                type = type,
                channel = channel,
                note = note,
                time = time,
            ),
        )
    }

    fun observeApplication(applicationId: Long): Flow<ApplicationEntity?> =
        applicationDao.observeById(applicationId)

    suspend fun application(applicationId: Long): ApplicationEntity? =
        applicationDao.getById(applicationId)

    suspend fun applicationsSnapshot(userId: String): List<ApplicationEntity> =
        applicationDao.allForUser(userId)

    fun observeApplications(userId: String): Flow<List<ApplicationEntity>> =
        applicationDao.observeAll(userId)

    fun observeApplications(userId: String, status: ApplicationStatus): Flow<List<ApplicationEntity>> =
        applicationDao.observeByStatus(userId, status)

    fun observeStatusCounts(userId: String): Flow<List<StatusCount>> =
        applicationDao.observeStatusCounts(userId)

    fun observeArchivedApplications(userId: String): Flow<List<ApplicationEntity>> =
        applicationDao.observeArchived(userId)

    suspend fun cloudSnapshot(userId: String): CloudSnapshot =
        CloudSnapshot(
            user = userDao.getById(userId),
            emailAccounts = emailAccountDao.allForUser(userId),
            applications = applicationDao.allForUser(userId),
            events = eventDao.allForUser(userId),
            emails = emailRecordDao.allForUser(userId),
            nudges = nudgeDao.allForUser(userId),
            userUpdates = userUpdateDao.allForUser(userId),
            classifierCorrections = correctionDao.allForUser(userId),
        )

    // Emits Unit whenever any of the user's synced tables change.
    fun observeCloudChanges(userId: String): Flow<Unit> {
        // Only these five sources drive the signal. Every emission from any of them becomes one
        // Unit, and nothing is coalesced, so one write seen by two sources gives two Units.
        val changes = merge(
            applicationDao.observeAll(userId),
            applicationDao.observeArchived(userId),
            correctionDao.observeForUser(userId),
            userUpdateDao.observeForUser(userId),
            eventDao.observeRecent(userId),
        )
        // The source values are dropped; collectors get only a trigger and should re-read what
        // they need, for example through cloudSnapshot.
        return flow { changes.collect { emit(Unit) } }
    }

    fun observeEmailCount(userId: String): Flow<Int> = emailRecordDao.observeCount(userId)

    fun observeEmails(applicationId: Long): Flow<List<EmailRecordEntity>> =
        emailRecordDao.observeForApplication(applicationId)

    fun observeHistory(applicationId: Long): Flow<List<StatusEventEntity>> =
        eventDao.observeForApplication(applicationId)

    fun observeAiChecks(userId: String): Flow<List<AiCheckRow>> =
        analysisDao.observeAiChecks(userId)

    suspend fun markSeen(applicationId: Long) {
        applicationDao.markSeen(applicationId)
    }

}
