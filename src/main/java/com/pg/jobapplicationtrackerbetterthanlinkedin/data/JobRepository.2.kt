package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.AppMatching
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAccountEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAccountStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserEntity
import kotlinx.coroutines.flow.Flow
import java.util.UUID

/**
 * The clock and id generator are parameters, so callers can pass fixed values.
 */
class JobRepository(
    private val db: JobTrackerDatabase,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val newId: () -> String = { UUID.randomUUID().toString() }
) {
    private val users = db.userDao()
    private val emailAccounts = db.emailAccountDao()
    private val applications = db.applicationDao()
    private val emails = db.emailRecordDao()
    private val bodies = db.emailBodyDao()
    private val analyses = db.emailAnalysisDao()
    private val events = db.statusEventDao()
    private val nudges = db.nudgeDao()
    private val corrections = db.correctionDao()
    private val userUpdates = db.userUpdateDao()
    private val coach = db.coachDao()

    // Runs in one transaction, so the user row and its account row are written or rolled back
    // together.
    suspend fun signIn(profile: ProviderProfile): SignedInAccount = db.withTransaction {
        // One timestamp is shared by createdAt, updatedAt and connectedAt, so a new user and its
        // account carry equal times.
        val timestamp = now()
        val existing = emailAccounts.find(profile.provider, profile.providerAccountId)
        val existingUser = existing?.let { users.getById(it.userId) }
        if (existing == null || existingUser == null) {
            // No existing account or the referenced user row is gone: create a fresh user.
            val user = UserEntity(newId(), profile.displayName, timestamp, timestamp)
            users.insert(user)
            val account = connectEmailAccount(user.id, profile, timestamp)
            SignedInAccount(user, account)
        } else {
            // The display name is overwritten from the provider profile on every sign-in.
            val user = existingUser.copy(displayName = profile.displayName, updatedAt = timestamp)
            val reconnected = reconnected(existing, profile, timestamp)
            users.update(user)
            emailAccounts.update(reconnected)
            SignedInAccount(user, reconnected)
        }
    }

    suspend fun addEmailAccount(userId: String, profile: ProviderProfile): EmailAccountEntity = db.withTransaction {
        val existing = emailAccounts.find(profile.provider, profile.providerAccountId)
        if (existing != null) {
            // check throws IllegalStateException inside the transaction, so nothing is written
            // when the account belongs to another user.
            check(existing.userId == userId) {
                "${profile.emailAddress} is already connected to another Job Tracker user."
            }
            reconnected(existing, profile, now()).also { emailAccounts.update(it) }
        } else {
            connectEmailAccount(userId, profile, now())
        }
    }

    // An account that is already CONNECTED keeps its connectedAt and only picks up the current
    // address. Any other status is reset to CONNECTED, stamped with this timestamp, and has
    // disconnectedAt and lastError cleared.
    private fun reconnected(
        existing: EmailAccountEntity,
        profile: ProviderProfile,
        timestamp: Long
    ): EmailAccountEntity = if (existing.status == EmailAccountStatus.CONNECTED) {
        existing.copy(emailAddress = profile.emailAddress)
    } else {
        existing.copy(
            emailAddress = profile.emailAddress,
            status = EmailAccountStatus.CONNECTED,
            connectedAt = timestamp,
            disconnectedAt = null,
            lastError = null
        )
    }

    private suspend fun connectEmailAccount(
        userId: String,
        profile: ProviderProfile,
        timestamp: Long
    ): EmailAccountEntity {
        val account = EmailAccountEntity(
            id = newId(),
            userId = userId,
            provider = profile.provider,
            providerAccountId = profile.providerAccountId,
            emailAddress = profile.emailAddress,
            connectedAt = timestamp
        )
        emailAccounts.insert(account)
        return account
    }

    fun observeUser(userId: String): Flow<UserEntity?> = users.observe(userId)
    fun observeEmailAccounts(userId: String): Flow<List<EmailAccountEntity>> = emailAccounts.observeForUser(userId)

    // This and markEmailAccessLost differ only in the status stored. A later reconnect through
    // reconnected() clears either one.
    suspend fun disconnectEmailAccount(emailAccountId: String) {
        emailAccounts.markDisconnected(emailAccountId, EmailAccountStatus.DISCONNECTED, now())
    }

    suspend fun markEmailAccessLost(emailAccountId: String) {
        emailAccounts.markDisconnected(emailAccountId, EmailAccountStatus.ACCESS_LOST, now())
    }

    suspend fun deleteUser(userId: String) {
        users.delete(userId)
    }

    companion object {
        private const val MAX_JOB_EMAILS = 300
        private const val MAX_ALL_EMAILS = 2000
        private const val MAX_TEXT_CHARS = 100_000
        private const val MAX_HTML_CHARS = 400_000
        private const val PARALLEL_FETCHES = 5
        /**
         * Computed once from a fixed label at class load.
         */
        private val UNKNOWN_ROLE_KEY = AppMatching.roleKey("Role not specified")
        private val FINAL_NUDGE_STATES = setOf(NudgeStatus.ACTED_ON, NudgeStatus.DISMISSED, NudgeStatus.EXPIRED)
    }
}
