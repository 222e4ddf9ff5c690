package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import android.content.Context
import com.pg.jobapplicationtrackerbetterthanlinkedin.AppDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.CorrectionDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.DataCorrectionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.EmailAccountDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.EmailAccountEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.EmailRecordDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.EmailRecordEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.NudgeDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.NudgeEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.StatusEventDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.StatusEventEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.UserEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.UserUpdateEntity
import kotlin.Pair
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

@OptIn(ExperimentalTime::class)
class JobRepository(private val context: Context, private val ownerId: String) {
    /**
     * Every DAO comes from this one database handle.
     */
    private val db = AppDatabase.get(context)
    private val applications: ApplicationDao = db.applicationDao()
    private val events: StatusEventDao = db.statusEventDao()
    private val emails: EmailRecordDao = db.emailRecordDao()
    private val nudges: NudgeDao = db.nudgeDao()
    private val emailAccounts: EmailAccountDao = db.emailAccountDao()
    private val corrections: CorrectionDao = db.correctionDao()

    /**
     * Each index cast below must match its flow's position in this list, so reorder or insert
     * flows and indices together. The combine emits nothing until every flow has emitted once,
     * then re-emits when any one changes.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val cloudSnapshotFlow: Flow<CloudSnapshot?> =
        combine(
            listOf(
                db.ownerProfileDao().observeUser(ownerId),
                emailAccounts.observeAccounts(ownerId),
                applications.observeAll(ownerId),
                events.observeAll(ownerId),
                emails.observeAll(ownerId),
                nudges.observeAll(ownerId),
                db.statusEventDao().observeUserUpdates(ownerId),
                corrections.observeAll(ownerId),
            )
        ) { values ->
            @Suppress("UNCHECKED_CAST") CloudSnapshot(
                user = values[0] as UserEntity?,
                emailAccounts = values[1] as List<EmailAccountEntity>,
                applications = values[2] as List<ApplicationEntity>,
                events = values[3] as List<StatusEventEntity>,
                emails = values[4] as List<EmailRecordEntity>,
                nudges = values[5] as List<NudgeEntity>,
                updates = values[6] as List<UserUpdateEntity>,
                corrections = values[7] as List<DataCorrectionEntity>,
            )
        }

    /**
     * One emission covers all eight sources for the owner at once; user stays null when
     * observeUser yields no row.
     */
    data class CloudSnapshot(
        val user: UserEntity?,
        val emailAccounts: List<EmailAccountEntity>,
        val applications: List<ApplicationEntity>,
        val events: List<StatusEventEntity>,
        val emails: List<EmailRecordEntity>,
        val nudges: List<NudgeEntity>,
        val updates: List<UserUpdateEntity>,
        val corrections: List<DataCorrectionEntity>,
    )

    /**
     * nextStep defaults to null, so callers may omit it; every other field must be given, even if
     * null.
     */
    data class UpdateInterpretation(
        val summary: String?,
        val nextStep: String? = null,
        val newStatus: ApplicationStatus?,
        val actionItems: List<Pair<String, Long?>>,
        val nextEventAt: Long?,
        val rawOutput: String?,
    )

    data class ManualAddResult(
        val applicationId: Long,
        val alreadyTracked: Boolean,
    )

    /**
     * Sealed, so a `when` over the result must handle Saved, Duplicate and Unchanged.
     */
    sealed interface EditResult {
        data object Saved : EditResult

        data class Duplicate(val otherApplicationId: Long) : EditResult

        data object Unchanged : EditResult
    }

    companion object
}
