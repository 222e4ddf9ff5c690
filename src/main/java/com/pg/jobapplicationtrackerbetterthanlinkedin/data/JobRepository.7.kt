package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.AppMatching
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.SessionFeedback
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CoachDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.InputMethod
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.InterviewPrepEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.PracticeAnswerEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventEntity
import kotlinx.coroutines.flow.Flow

class JobRepository(
    private val db: JobTrackerDatabase,
    private val now: () -> Long,
    private val applications: ApplicationDao,
    private val events: StatusEventDao,
    private val corrections: CorrectionDao,
    private val coach: CoachDao,
) {

    /**
     * Re-applies the user's saved status corrections onto the matching applications, inside one
     * transaction. A correction is only applied when it is newer than the application's last
     * status change, and each applied correction is recorded as a manual status event.
     */
    suspend fun reapplyStatusCorrections(userId: String) {
        // The status update and its event row are written together, so a failure part-way leaves
        // neither change behind.
        db.withTransaction {
            // Applications merged into another one are not matched.
            val realCards = applications.allForUser(userId).filter { it.mergedIntoId == null }
            val correctedForward =
                corrections.allForUser(userId).filter {
                    // Dropping corrections without a target status here is what makes the `!!`
                    // below non-null.
                    it.type == CorrectionType.STATUS_CORRECTED && it.toStatus != null
                }
            for (correction in correctedForward) {
                val application =
                    realCards.firstOrNull {
                        // A correction with no company never matches. When several unmerged
                        // applications match, only the first one returned is corrected.
                        correction.fromCompany != null &&
                            AppMatching.sameCompanyName(it.company, correction.fromCompany) &&
                            (correction.fromRole == null ||
                                AppMatching.sameRole(it.roleKey, AppMatching.roleKey(correction.fromRole)))
                    }
                        ?: continue
                // Read fresh inside the transaction rather than from the snapshot above.
                val current = applications.getById(application.id) ?: continue
                // A status change newer than the correction stands; an already matching status
                // needs no update.
                if (correction.createdAt <= current.statusChangedAt) continue
                // Skipping an unchanged status keeps the history free of events whose from and to
                // statuses are equal.
                if (current.currentStatus == correction.toStatus) continue
                // Setting statusChangedAt to the correction's own time makes a later run skip this
                // correction at the `<=` check, so repeating the call adds no duplicate events.
                applications.update(
                    current.copy(
                        currentStatus = correction.toStatus!!,
                        statusChangedAt = correction.createdAt,
                        updatedAt = now(),
                    ),
                )
                // `current` is the row as read before the update, so fromStatus records the status
                // that was replaced.
                events.insert(
                    StatusEventEntity(
                        applicationId = current.id,
                        fromStatus = current.currentStatus,
                        toStatus = correction.toStatus,
                        source = EventSource.MANUAL,
                        rawSnippet = "Your earlier correction",
                        occurredAt = correction.createdAt,
                        createdAt = now(),
                    ),
                )
            }
        }
    }

    /** Observes the user's data corrections. */
    fun observeCorrections(userId: String): Flow<List<DataCorrectionEntity>> =
        corrections.observeForUser(userId)

    // --- Interview coach ---------------------------------------------------------------------

    /** Observes the generated prep for one application. */
    fun observePrep(applicationId: Long): Flow<InterviewPrepEntity?> = coach.observePrep(applicationId)

    /** Observes the practice sessions for one application. */
    fun observePractice(applicationId: Long): Flow<List<PracticeAnswerEntity>> =
        coach.observePractice(applicationId)

    /**
     * Persists a freshly generated prep. A blank job description is stored as `null`;
     * [checklistDone] defaults to empty.
     */
    suspend fun savePrep(
        applicationId: Long,
        jobDescription: String?,
        contentJson: String,
        generatorVersion: String,
        checklistDone: String = "",
    ) {
        // Whitespace-only descriptions become null, and others are stored trimmed. For example, "
        // SWE role " is stored as "SWE role".
        coach.savePrep(
            InterviewPrepEntity(
                applicationId = applicationId,
                jobDescription = jobDescription?.trim()?.ifBlank { null },
                contentJson = contentJson,
                checklistDone = checklistDone,
                generatedAt = now(),
                generatorVersion = generatorVersion,
            ),
        )
    }

    /** Persists which checklist items the user has confirmed, as sorted comma-separated indices. */
    suspend fun setChecklistDone(applicationId: Long, done: Set<Int>) {
        // Indices are stored sorted regardless of set order. For example, {3, 0, 1} becomes
        // "0,1,3", and an empty set becomes an empty string, matching the savePrep default.
        coach.setChecklistDone(applicationId, done.sorted().joinToString(","))
    }

    /** Appends one practice session and returns its row id. */
    suspend fun savePracticeSession(
        applicationId: Long,
        title: String,
        transcriptJson: String,
        usedVoice: Boolean,
        feedback: SessionFeedback,
    ): Long =
        coach.insertPractice(
            PracticeAnswerEntity(
                applicationId = applicationId,
                title = title,
                transcriptJson = transcriptJson,
                inputMethod = if (usedVoice) InputMethod.VOICE else InputMethod.TYPED,
                score = feedback.score,
                feedbackJson = feedback.toJson(),
                answeredAt = now(),
            ),
        )

}
