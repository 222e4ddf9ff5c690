/*
 * Stores and updates one user's job-search data in the Room database: email accounts, fetched
 * mail, email analyses, applications, status history, nudges, corrections, notes and
 * interview-coach material. Mail comes in through syncGmail, which saves only messages not already
 * stored. recordAnalysis then passes each usable analysis to applyToApplication, which picks or
 * creates an application, moves its status, writes a status event and raises nudges through
 * createNudgesFor. User actions such as edits, archives, manual adds and status changes are also
 * logged as DataCorrectionEntity rows, and the reapply* methods and restoreFromCloud replay them
 * after the applications are rebuilt. The injected now and newId functions supply every clock read
 * and every generated id.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.AppMatching
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.NudgeRules
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.RuleClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudRestore
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.SessionFeedback
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.AiCheckRow
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ArchiveReason
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CoachDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAccountDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAccountEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAccountStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAnalysisDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAnalysisEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailBodyDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailBodyEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.InputMethod
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.InterviewPrepEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeChannel
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeInteractionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeInteractionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeOutcomeCount
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgePriority
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.PracticeAnswerEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ProcessingState
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusCount
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserUpdateDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserUpdateEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail.GmailClient
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail.GmailMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Resolution note written on nudges that an archive expires. undoArchive searches for this exact
 * text to find the nudges to reopen, so changing it means nudges expired under the old text are no
 * longer reopened.
 */
private const val ARCHIVED_NOTE = "Application archived"
/**
 * A role equal to this placeholder means no role is known. Such a role is given UNKNOWN_ROLE_KEY
 * instead of a computed key, and it is stored as a null fromRole in corrections so that replays
 * match any role at the company.
 */
private const val ROLE_NOT_SPECIFIED = RuleClassifier.UNKNOWN_ROLE

/**
 * Takes the clock and the id generator as constructor functions, so tests can fix timestamps and
 * ids. Every current-time read in this class goes through now().
 */
class JobRepository(
    private val db: JobTrackerDatabase,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val newId: () -> String = { UUID.randomUUID().toString() }
) {
    // DAO handles are taken once from the database. Calls made inside db.withTransaction run in
    // that transaction, so a block of DAO calls commits as a whole or not at all.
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

    // Looks up the account by provider and provider account id. If the account is known and its
    // user row still exists, the display name and lastSignInAt are refreshed and the account is
    // reconnected. Otherwise a new user and a new account row are created. Everything runs in one
    // transaction, so a failure leaves neither row half-written.
    suspend fun signIn(profile: ProviderProfile): SignedInAccount = db.withTransaction {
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
            // The user and the reconnected account share the single timestamp read at the start,
            // so lastSignInAt and any new connectedAt are equal.
            val user = existingUser.copy(displayName = profile.displayName, lastSignInAt = timestamp)
            val reconnected = reconnected(existing, profile, timestamp)
            users.update(user)
            emailAccounts.update(reconnected)
            SignedInAccount(user, reconnected)
        }
    }

    // Links another mailbox to userId. An account already stored under the same provider id is
    // reused and reconnected, but only if it belongs to this user. Otherwise check throws
    // IllegalStateException with the message shown, and the transaction rolls back.
    suspend fun addEmailAccount(userId: String, profile: ProviderProfile): EmailAccountEntity = db.withTransaction {
        val existing = emailAccounts.find(profile.provider, profile.providerAccountId)
        if (existing != null) {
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
    // mailAccessRevokedAt cleared.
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
            mailAccessRevokedAt = null
        )
    }

    // Inserts a new account row with a fresh id from newId(). Fields not passed here take the
    // entity's defaults. The caller supplies the timestamp, so in signIn the account shares it
    // with the newly created user.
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

    // Both disconnect paths use the same DAO call and differ only in the status they write.
    // syncGmail refuses an account in either state, because it requires CONNECTED.
    suspend fun disconnectEmailAccount(emailAccountId: String) {
        emailAccounts.markDisconnected(emailAccountId, EmailAccountStatus.DISCONNECTED, now())
    }

    suspend fun markEmailAccessLost(emailAccountId: String) {
        emailAccounts.markDisconnected(emailAccountId, EmailAccountStatus.ACCESS_LOST, now())
    }

    suspend fun deleteUser(userId: String) {
        users.delete(userId)
    }

    suspend fun userExists(userId: String): Boolean = users.getById(userId) != null

    // Lists the account's message ids, skips the ones already stored and downloads the rest in
    // parallel. captureAllEmails selects both the query and the cap: ALL_EMAIL_QUERY with up to
    // MAX_ALL_EMAILS ids, or JOB_EMAIL_QUERY with up to MAX_JOB_EMAILS. The result holds the
    // number of ids listed and the number of new records saved. If any fetch throws, the exception
    // propagates out of the scope below and markSynced is never reached.
    suspend fun syncGmail(
        emailAccountId: String,
        gmail: GmailClient,
        captureAllEmails: Boolean,
        onProgress: (scanned: Int, total: Int) -> Unit = { _, _ -> }
    ): SyncResult {
        // A missing account, or one that is not CONNECTED, throws IllegalStateException before any
        // network call is made.
        val account = emailAccounts.getById(emailAccountId)
            ?: error("This email account is no longer connected.")
        if (account.status != EmailAccountStatus.CONNECTED) error("${account.emailAddress} is disconnected. Reconnect it to sync.")
        // The grant time is written before the search, so it stays recorded even if the search or
        // a fetch later throws.
        emailAccounts.markMailAccessGranted(account.id, now())
        val query = if (captureAllEmails) GmailClient.ALL_EMAIL_QUERY else GmailClient.JOB_EMAIL_QUERY
        val messages = gmail.searchMessageIds(query, if (captureAllEmails) MAX_ALL_EMAILS else MAX_JOB_EMAILS)
        // Each search result is a pair. Only its first element, the message id, is used for the
        // duplicate check and for fetching.
        val ids = messages.map { it.first }
        // Skip ids we've already fetched & stored — re-scans only fetch new messages.
        // Looked up in chunks of 500 ids to stay under SQLite's host parameter limit.
        val known = ids.chunked(500).flatMap { emails.existingProviderIds(account.id, it) }.toSet()
        val fresh = ids.filter { it !in known }
        // Messages that are already stored count as scanned from the start. Example: 300 listed
        // and 40 new makes the first progress call report 260 of 300, and each finished fetch adds
        // one until it reaches 300 of 300.
        val scanned = messages.size - fresh.size
        onProgress(scanned, messages.size)
        // The counters are atomic because up to PARALLEL_FETCHES coroutines on Dispatchers.IO
        // increment them at the same time.
        val processed = AtomicInteger(0)
        val saved = AtomicInteger(0)
        val fetchGate = Semaphore(PARALLEL_FETCHES)
        // coroutineScope waits for every fetch to finish. If one fails, its siblings are cancelled
        // and the first failure is rethrown here.
        coroutineScope {
            syncGmailBatch(this, fresh, fetchGate, gmail, account, saved, onProgress, scanned, processed, messages)
        }
        // Runs only after every fetch has succeeded, so a failed sync leaves the previous sync
        // time in place.
        emailAccounts.markSynced(account.id, now())
        // The first count is the full listed size, including known messages. The second is only
        // the records this call actually inserted.
        return SyncResult(messages.size, saved.get())
    }

    // Writes the record and its body in one transaction, so a body is never stored without its
    // record. If the record insert returns -1 (Room's result for an insert that was ignored), no
    // body is written and the method returns false. Otherwise it returns true.
    private suspend fun saveFetchedEmail(account: EmailAccountEntity, message: GmailMessage): Boolean =
        db.withTransaction {
            val record = EmailRecordEntity(
                userId = account.userId,
                emailAccountId = account.id,
                providerMessageId = message.id,
                threadId = message.threadId,
                fromAddress = message.from,
                subject = message.subject,
                snippet = message.snippet,
                labels = message.labelIds.joinToString(","),
                receivedAt = message.receivedAt,
                fetchedAt = now()
            )
            val recordId = emails.insert(record)
            if (recordId == -1L) return@withTransaction false
            // Bodies are capped at MAX_TEXT_CHARS for text and MAX_HTML_CHARS for HTML. truncated
            // is set when either cap cut something off. Example: a 120,000-character text body is
            // stored as 100,000 characters with truncated = true, even if the HTML was short.
            val text = message.textBody.take(MAX_TEXT_CHARS)
            val html = message.htmlBody?.take(MAX_HTML_CHARS)
            bodies.insert(
                EmailBodyEntity(
                    emailRecordId = recordId,
                    textBody = text,
                    htmlBody = html,
                    truncated = text.length < message.textBody.length ||
                        (html?.length ?: 0) < (message.htmlBody?.length ?: 0)
                )
            )
            true
        }

    suspend fun emailBody(emailRecordId: Long): EmailBodyEntity? = bodies.get(emailRecordId)
    suspend fun allEmails(userId: String): List<EmailRecordEntity> = emails.allForUser(userId)
    suspend fun pendingEmails(userId: String): List<EmailRecordEntity> = emails.pending(userId)

    /**
     * Insert an analysis row for [email] and return its id, in one transaction. When [apply] is
     * true, a usable job-related analysis is projected onto the application; otherwise the email
     * is marked FAILED (job-related) or IGNORED (not job-related).
     */
    suspend fun recordAnalysis(
        email: EmailRecordEntity,
        analysis: EmailAnalysis,
        apply: Boolean = true,
        pipelineVersion: String = "",
        markUnseen: Boolean = true
    ): Long = db.withTransaction {
        // The company is entity-decoded, and a blank result becomes null. An analysis whose
        // company is only whitespace therefore counts as unusable. The stored analysis row still
        // keeps the undecoded analysis.company.
        val company = analysis.company?.let { AppMatching.decodeEntities(it) }?.takeIf { it.isNotBlank() }
        // Usable means job-related with company, role and status all present. The role may still
        // be blank at this point; it is replaced with ROLE_NOT_SPECIFIED before being applied.
        val usable = analysis.isJobRelated && company != null && analysis.role != null && analysis.status != null
        // applied is stored as true only when this call acts on the analysis: a usable one is
        // projected onto an application, and a non-job one marks the email IGNORED. A job-related
        // but incomplete analysis is stored with applied = false, while its email is marked
        // FAILED.
        val autoApply = apply && (usable || !analysis.isJobRelated)
        val analysisId = analyses.insert(
            EmailAnalysisEntity(
                emailRecordId = email.id,
                source = analysis.source,
                analyzerVersion = analysis.analyzerVersion,
                isJobRelated = analysis.isJobRelated,
                company = analysis.company, role = analysis.role, detectedStatus = analysis.status,
                summary = analysis.summary, nextStep = analysis.nextStep,
                confidence = analysis.confidence, rawOutput = analysis.rawOutput,
                applied = autoApply, analyzedAt = now(), eventAt = analysis.eventAt,
                pipelineVersion = pipelineVersion,
            )
        )
        // With apply = false the analysis row is only stored, and the email's processing state is
        // left unchanged.
        if (apply) {
            when {
                // Passes the cleaned company, and a decoded role in which blank becomes
                // ROLE_NOT_SPECIFIED. applyToApplication can therefore require both to be
                // non-null.
                usable -> applyToApplication(
                    email,
                    analysis.copy(
                        company = company,
                        role = analysis.role?.let { AppMatching.decodeEntities(it) }?.takeIf { it.isNotBlank() }
                            ?: ROLE_NOT_SPECIFIED,
                    ),
                    analysisId,
                    markUnseen,
                )
                analysis.isJobRelated -> emails.setState(email.id, ProcessingState.FAILED) // job-related but missing company, role or status
                else -> emails.setState(email.id, ProcessingState.IGNORED)
            }
        }
        analysisId
    }

    /**
     * Download and save the messages in [toFetch] concurrently on the IO dispatcher,
     * at most as many at a time as [gate] permits.
     *
     * Each saved message increments [saved]; after every message [onProgress] gets
     * `alreadyDone + done` and the size of [ids].
     */
    private suspend fun syncGmailBatch(
        scope: CoroutineScope,
        toFetch: List<String>,
        gate: Semaphore,
        gmail: GmailClient,
        account: EmailAccountEntity,
        saved: AtomicInteger,
        onProgress: (Int, Int) -> Unit,
        alreadyDone: Int,
        done: AtomicInteger,
        ids: List<Pair<String, String>>,
    ) = toFetch.map { messageId ->
        scope.async(Dispatchers.IO) {
            // The fetch and the save both run inside the permit, so at most PARALLEL_FETCHES
            // messages are in flight at once. onProgress is called from IO threads and may run on
            // several threads concurrently.
            gate.withPermit {
                val email = gmail.getMessage(messageId)
                if (saveFetchedEmail(account, email)) {
                    saved.incrementAndGet()
                }
                // The counter rises whether or not the save inserted a row, so progress still
                // reaches the total when some messages turn out to be duplicates.
                val completed = done.incrementAndGet()
                onProgress(alreadyDone + completed, ids.size)
            }
        }
    }.awaitAll()

    // Projects one usable analysis onto an application and returns the application's id. Learned
    // corrections may first rewrite the company and role. findMatchingApplication then picks a
    // row. A role-less match may receive the role. An archived match only gets the email linked.
    // With no match, a new application is inserted with its first event and nudges. Otherwise the
    // status moves, or an interview or offer date is refreshed, or only appliedAt may move back.
    // The email is linked to the chosen application in every path.
    private suspend fun applyToApplication(
        email: EmailRecordEntity,
        analysis: EmailAnalysis,
        analysisId: Long,
        markUnseen: Boolean,
    ): Long {
        return db.withTransaction {
            val userId = email.userId
            // recordAnalysis has already ensured these values are present. requireNotNull throws
            // IllegalArgumentException if one is missing.
            val rawCompany = requireNotNull(analysis.company)
            val rawRole = requireNotNull(analysis.role)
            val (company, role) = applyLearnedMerges(userId, rawCompany, rawRole)
            val status = requireNotNull(analysis.status)
            // The status change is dated by the email's receivedAt, not by processing time.
            // Reprocessing old mail therefore still builds the history in mail order.
            val occurredAt = email.receivedAt
            val timestamp = now()
            val companyKey = AppMatching.companyKey(company)
            val hasRole = role != ROLE_NOT_SPECIFIED
            // A role whose computed key is blank is treated as unknown, the same as
            // ROLE_NOT_SPECIFIED.
            val roleKey = if (hasRole) AppMatching.roleKey(role).ifBlank { UNKNOWN_ROLE_KEY } else UNKNOWN_ROLE_KEY
            // INTERVIEW and OFFER always flag an unseen update, even when markUnseen is false.
            val unseen = markUnseen || needsAction(status)
            val emailNextStep = analysis.nextStep

            // Find the matching application
            var existing = findMatchingApplication(email, company, roleKey, hasRole)

            // A match without a role gets the role, unless an application with that role already exists
            if (existing != null && hasRole && existing.roleKey == UNKNOWN_ROLE_KEY) {
                // Looks for another application with the same company key and this role key. If
                // one exists, the match stays role-less, so two rows never end up with the same
                // company and role.
                val sameRole = applications.find(userId, existing.companyKey, roleKey)
                if (sameRole == null) {
                    val upgraded = existing.copy(role = role.trim(), roleKey = roleKey)
                    applications.update(upgraded)
                    existing = upgraded
                }
            }

            // Archived: never recreate, just link the email.
            if (existing?.archivedAt != null) {
                emails.linkToApplication(email.id, existing.id)
                // The archived row is returned as it is. No status change, event or nudge is
                // written for it.
                return@withTransaction existing.id
            }

            val applicationId: Long
            if (existing == null) {
                // New application
                applicationId = applications.insert(
                    ApplicationEntity(
                        userId = userId,
                        company = company.trim(),
                        role = role.trim(),
                        companyKey = companyKey,
                        roleKey = roleKey,
                        currentStatus = status,
                        statusChangedAt = occurredAt,
                        appliedAt = email.receivedAt,
                        updatedAt = timestamp,
                        nextStep = emailNextStep,
                        hasUnseenUpdate = unseen,
                        nextStepSetAt = email.receivedAt,
                        nextStepExpiresAt = analysis.eventAt,
                    )
                )
                // The first event has a null fromStatus, which marks the start of the
                // application's history.
                val eventId = events.insert(
                    StatusEventEntity(
                        applicationId = applicationId, emailRecordId = email.id,
                        analysisId = analysisId, fromStatus = null, toStatus = status,
                        source = analysis.source, summary = analysis.summary,
                        occurredAt = occurredAt, recordedAt = timestamp,
                    )
                )
                createNudgesFor(userId, applicationId, eventId, company, role, status, occurredAt, analysis.eventAt)
            } else {
                // The comparison uses >=, so an email received exactly at statusChangedAt can
                // still move the status. An older email never rolls the status back.
                val statusIsNewer = email.receivedAt >= existing.statusChangedAt
                if (statusIsNewer && existing.currentStatus != status) {
                    // Status actually moved - close out nudges from the old state
                    expireOpenNudges(existing.id, "Status changed to ${status.label}")
                    // appliedAt keeps the earlier of the two times. nextStep and its dates change
                    // only when this email brings a next step. Example: with an existing unseen
                    // flag true, markUnseen false and a new status of APPLIED, hasUnseenUpdate
                    // becomes false.
                    applications.update(
                        existing.copy(
                            currentStatus = status,
                            statusChangedAt = occurredAt,
                            appliedAt = min(existing.appliedAt, occurredAt),
                            updatedAt = timestamp,
                            nextStep = emailNextStep ?: existing.nextStep,
                            hasUnseenUpdate = unseen || (existing.hasUnseenUpdate && markUnseen),
                            nextStepSetAt = if (emailNextStep != null) occurredAt else existing.nextStepSetAt,
                            nextStepExpiresAt = if (emailNextStep != null) analysis.eventAt else existing.nextStepExpiresAt,
                        )
                    )
                    val eventId = events.insert(
                        StatusEventEntity(
                            applicationId = existing.id, emailRecordId = email.id,
                            analysisId = analysisId, fromStatus = existing.currentStatus,
                            toStatus = status, source = analysis.source,
                            summary = analysis.summary, occurredAt = occurredAt,
                            recordedAt = timestamp,
                        )
                    )
                    // The nudges use the application's stored company and role, not the email's,
                    // so reminder text follows the title the user sees.
                    createNudgesFor(userId, existing.id, eventId, existing.company, existing.role, status, occurredAt, analysis.eventAt)
                } else if (statusIsNewer && analysis.eventAt != null && (status == ApplicationStatus.INTERVIEW || status == ApplicationStatus.OFFER)) {
                    // Combining emails into one application. Same status but has a date?
                    // Solution: replace the old date with the date from this newer email
                    expireOpenNudges(existing.id, "New date received")
                    // Without a next step in this email the row is left unchanged. The old nudges
                    // are still expired, and new interview or offer nudges are created for the new
                    // date with no trigger event, because this branch writes no status event.
                    if (emailNextStep != null) {
                        applications.update(
                            existing.copy(
                                nextStep = emailNextStep, updatedAt = timestamp,
                                nextStepSetAt = occurredAt, nextStepExpiresAt = analysis.eventAt
                            )
                        )
                    }
                    // Creating new interview/offer reminder nudges with the new date
                    createNudgesFor(
                        userId, existing.id, null, existing.company,
                        existing.role, status, occurredAt, analysis.eventAt
                    )
                } else {
                    // Same status, no new date: move the applied date back if this email is older
                    if (occurredAt < existing.appliedAt) {
                        // This branch handles older emails, and newer ones that repeat the status
                        // without an interview or offer date. Neither changes the status or the
                        // nudges; only appliedAt can move earlier.
                        applications.update(existing.copy(appliedAt = occurredAt, updatedAt = timestamp))
                    }
                }
                applicationId = existing.id
            }
            // Linking happens after every branch except the archived one, which links and returns
            // early.
            emails.linkToApplication(email.id, applicationId)
            applicationId
        }
    }

    // Chooses the application an email belongs to, in priority order. First comes the application
    // already holding this email's thread, if its company matches. Next comes an exact role-key
    // match at the same company. For a named role, a related role or the nearest role-less
    // placeholder follows; with no role, the active application whose status changed nearest in
    // time. Returns null when no application shares the company name, and the caller then creates
    // one.
    private suspend fun findMatchingApplication(
        email: EmailRecordEntity,
        company: String,
        roleKey: String,
        roleKnown: Boolean,
    ): ApplicationEntity? {
        val all = applications.allForUser(email.userId)
        val byId = all.associateBy { it.id }

        // 1. Learned over time: the app this thread already belongs to.
        val fromThread = emails.applicationIdForThread(email.userId, email.threadId, email.id)
        byId[fromThread]?.takeIf { AppMatching.sameCompanyName(it.company, company) }?.let {
            return followMerges(byId, it)
        }

        val sameCompany = all.filter { AppMatching.sameCompanyName(it.company, company) }
        if (sameCompany.isEmpty()) return null

        // 2. Exact role match: unambiguous.
        sameCompany.firstOrNull { it.roleKey == roleKey }?.let { return followMerges(byId, it) }

        // The thread and exact-role matches above may return archived rows, so the email is only
        // linked to them. From here on only active rows count. With no active row at the company,
        // the result is null even when archived rows exist. Rows found here are unmerged, so
        // followMerges is not needed.
        val active = sameCompany.filter { app -> app.mergedIntoId == null && app.archivedAt == null }

        // 3. Enriched role: an email that names a role only merges with something it plainly
        //    belongs to — a related role, or the role-less placeholder closest in time.
        if (roleKnown) {
            // The first active row with a related role key wins. The order comes from allForUser.
            active.firstOrNull { AppMatching.sameRole(it.roleKey, roleKey) }?.let { return it }
            // Among role-less placeholders, the one whose appliedAt is nearest the email wins.
            // Example: placeholders applied 10 and 3 days before the email give the 3-day one.
            // With none, the result is null and a new application is created.
            return active
                .filter { it.roleKey == UNKNOWN_ROLE_KEY }
                .minByOrNull { abs(it.appliedAt - email.receivedAt) }
        }

        // 4. Neither email names a role. Treat it as continuing the company's application
        //    whose last status change is closest in time to this email.
        return active.minByOrNull { abs(it.statusChangedAt - email.receivedAt) }
    }

    // A learned merge points at an application that may itself have been merged away; follow it
    // (up to five hops) to the surviving row.
    private fun followMerges(
        byId: Map<Long, ApplicationEntity>,
        start: ApplicationEntity,
    ): ApplicationEntity {
        var current = start
        // Stops at the first row that has no mergedIntoId, or whose target is not in the map.
        // After five hops the fifth row is returned even if it is merged further.
        repeat(5) {
            val next = current.mergedIntoId?.let { byId[it] } ?: return current
            current = next
        }
        return current
    }

    // Past manual fixes pin where an email should land. Returns the fixed company/role if one
    // fits, otherwise the input unchanged.
    private suspend fun applyLearnedMerges(
        userId: String,
        company: String,
        role: String,
    ): Pair<String, String> {
        // Merges and edits both record "<title from> → <title to>". Either is a signal that the
        // two titles are the same application, so for classification we treat them alike.
        val merges = corrections.allForUser(userId).filter {
            (it.type == CorrectionType.MERGED_DUPLICATE || it.type == CorrectionType.EDITED_DETAILS) &&
                it.fromCompany != null && it.toCompany != null
        }
        // Follows chains of corrections for up to five rounds. Each round takes the last matching
        // correction in DAO order: the from-company must match, and any role fits when the current
        // role is unknown or the correction has no fromRole. Otherwise the role keys must be equal
        // or related. The company always moves to toCompany. The role moves only when it is known
        // and the correction names a toRole.
        var c = company
        var r = role
        var guard = 0
        while (guard++ < 5) {
            val key = AppMatching.roleKey(r)
            val unknownRole = r == ROLE_NOT_SPECIFIED
            val merge = merges.lastOrNull { m ->
                AppMatching.sameCompanyName(m.fromCompany!!, c) &&
                    (unknownRole || m.fromRole == null ||
                        (m.fromRole != ROLE_NOT_SPECIFIED &&
                            (AppMatching.roleKey(m.fromRole) == key ||
                                AppMatching.sameRole(AppMatching.roleKey(m.fromRole), key))))
            } ?: break
            val nc = merge.toCompany!!
            val nr = if (unknownRole || merge.toRole == null) r else merge.toRole
            // A correction that changes nothing ends the loop. A cycle such as A→B then B→A is
            // stopped by the guard. Example: edits from Acme to Acme Inc and from Acme Inc to Acme
            // Corp move an email naming Acme to Acme Corp in two rounds.
            if (nc == c && nr == r) break
            c = nc; r = nr
        }
        return Pair(c, r)
    }

    /** Rename a company, change a role, or both. Updates the canonical `company`/`role` plus the
     *  stored matching keys and records an EDITED_DETAILS correction. Rejects (without a partial
     *  rename) a change that would duplicate another active application. */
    suspend fun editApplicationDetails(applicationId: Long, company: String, role: String): EditResult =
        db.withTransaction {
            // A missing application reports Unchanged instead of failing.
            val app = applications.getById(applicationId) ?: return@withTransaction EditResult.Unchanged
            val newCompany = company.trim()
            // A blank role is saved as ROLE_NOT_SPECIFIED. A blank company is refused as
            // Unchanged, and so is an edit that matches the current title exactly.
            val newRole = role.trim().ifBlank { ROLE_NOT_SPECIFIED }
            if (newCompany.isBlank() || (newCompany == app.company && newRole == app.role)) {
                return@withTransaction EditResult.Unchanged
            }
            // A blank/not-specified role gets UNKNOWN_ROLE_KEY instead of an empty key.
            val newRoleKey = if (newRole == ROLE_NOT_SPECIFIED) UNKNOWN_ROLE_KEY
                else AppMatching.roleKey(newRole).ifBlank { UNKNOWN_ROLE_KEY }
            // The check skips merged and archived rows and counts related roles as duplicates.
            // Renaming to a close variant of another active title is therefore refused, and
            // nothing is written.
            val duplicate = applications.allForUser(app.userId).firstOrNull { other ->
                other.id != app.id && other.mergedIntoId == null && other.archivedAt == null &&
                    AppMatching.sameCompanyName(other.company, newCompany) &&
                    (other.roleKey == newRoleKey || AppMatching.sameRole(other.roleKey, newRoleKey))
            }
            if (duplicate != null) return@withTransaction EditResult.Duplicate(duplicate.id)

            val ts = now()
            applications.update(
                app.copy(
                    company = newCompany, role = newRole,
                    companyKey = AppMatching.companyKey(newCompany), roleKey = newRoleKey,
                    updatedAt = ts,
                )
            )
            // The correction stores both the old and the new titles. applyLearnedMerges later
            // routes new mail from the old title to the new one, and reapplyEdits re-titles
            // rebuilt applications.
            corrections.insert(
                DataCorrectionEntity(
                    userId = app.userId,
                    type = CorrectionType.EDITED_DETAILS,
                    applicationId = app.id,
                    fromCompany = app.company, fromRole = app.role,
                    toCompany = newCompany, toRole = newRole,
                    fromStatus = app.currentStatus,
                    pipelineVersion = analyses.latestPipelineVersion(app.userId),
                    createdAt = ts,
                )
            )
            EditResult.Saved
        }

    /**
     * Replays the user's company/role edits: re-titles any active application that matches an
     * edit's *origin* company and role (and isn't already at the edit's target), unless another
     * active application already holds the target company and role.
     */
    suspend fun reapplyEdits(userId: String) = db.withTransaction {
        val edits = corrections.allForUser(userId)
            .filter { it.type == CorrectionType.EDITED_DETAILS && it.fromCompany != null && it.toCompany != null }
            // Replay in creation order so an edit *chain* (A→B then B→C) re-titles through the
            // chain and lands on the final name.
            .sortedBy { it.createdAt }
        for (edit in edits) {
            // Re-read on every iteration, so renames made earlier in this pass are visible.
            // Archived rows are included here, unlike in the duplicate check of
            // editApplicationDetails.
            val apps = applications.allForUser(userId).filter { it.mergedIntoId == null }
            val app = matchApplication(apps, edit.fromCompany!!, edit.fromRole) ?: continue
            // An edit without a toRole keeps the application's current role.
            val role = edit.toRole ?: app.role
            // Skip if already at the target.
            if (app.company == edit.toCompany && app.role == role) continue
            val newRoleKey = if (role == ROLE_NOT_SPECIFIED) UNKNOWN_ROLE_KEY
                else AppMatching.roleKey(role).ifBlank { UNKNOWN_ROLE_KEY }
            // If the target name is already taken by another row, renaming into it would leave two
            // active applications with the same company+role. Skip it.
            val targetTaken = apps.any {
                // Only an exact role-key match counts as taken here. A related role at the target
                // company does not block the rename.
                it.id != app.id && AppMatching.sameCompanyName(it.company, edit.toCompany!!) && it.roleKey == newRoleKey
            }
            // A skipped edit leaves the application at its old title; later edits in the chain can
            // still match it by that title.
            if (targetTaken) continue
            applications.update(
                app.copy(
                    company = edit.toCompany!!, role = role,
                    companyKey = AppMatching.companyKey(edit.toCompany),
                    roleKey = newRoleKey,
                    updatedAt = now(),
                )
            )
        }
    }

    /**
     * Re-applies the user's saved status corrections onto the matching applications, inside one
     * transaction. A correction is only applied when it is newer than the application's last
     * status change, and each applied correction is recorded as a manual status event.
     */
    suspend fun reapplyStatusCorrections(userId: String) {
        db.withTransaction {
            // Applications merged into another one are not matched.
            val unmerged = applications.allForUser(userId).filter { it.mergedIntoId == null }
            val statusCorrections =
                corrections.allForUser(userId).filter {
                    it.type == CorrectionType.STATUS_CORRECTED && it.toStatus != null
                }
            for (correction in statusCorrections) {
                // Each correction goes to the first unmerged application at the same company with
                // a related role. A correction without a role takes the first application at that
                // company, even an archived one.
                val application =
                    unmerged.firstOrNull {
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
                if (current.currentStatus == correction.toStatus) continue
                // statusChangedAt becomes the correction's own time, not now. A later email dated
                // after the correction can therefore still move the status through
                // applyToApplication.
                applications.update(
                    current.copy(
                        currentStatus = correction.toStatus!!,
                        statusChangedAt = correction.createdAt,
                        updatedAt = now(),
                    ),
                )
                // current is the row read before the update, so fromStatus records the status that
                // the correction replaced.
                events.insert(
                    StatusEventEntity(
                        applicationId = current.id,
                        fromStatus = current.currentStatus,
                        toStatus = correction.toStatus,
                        source = EventSource.MANUAL,
                        summary = "Your earlier correction",
                        occurredAt = correction.createdAt,
                        recordedAt = now(),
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
        // Each save stamps generatedAt with the current time.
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
        // Example: the set {3, 0, 1} is stored as "0,1,3". An empty set is stored as an empty
        // string.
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
                question = title,
                answer = transcriptJson,
                inputMethod = if (usedVoice) InputMethod.VOICE else InputMethod.TYPED,
                score = feedback.score,
                feedbackJson = feedback.toJson(),
                createdAt = now(),
            ),
        )

    /**
     * Job links found in an application's tracked emails (at most 8), plus a
     * digest of its latest emails (subject, sender, snippet).
     */
    suspend fun jobHintsForApplication(applicationId: Long): Pair<List<String>, String> {
        val app = applications.getById(applicationId) ?: return emptyList<String>() to ""
        // Emails are loaded for the whole user and filtered in memory, oldest first. The
        // LinkedHashSet below therefore keeps links in the order they were first seen, and drops
        // repeats.
        val rows = emails.allForUser(app.userId).filter { it.applicationId == applicationId }
            .sortedBy { it.receivedAt }
        // A URL runs until whitespace, a quote, an angle bracket, a closing parenthesis or a
        // closing bracket.
        val urlRegex = Regex("""https?://[^\s"'<>)\]]+""")
        // A link is kept only if it names a known job-board or hiring-system host, a careers or
        // jobs path, or a job-id parameter. Before that, it is dropped if it looks like an
        // unsubscribe, preferences, privacy, help or support link, or an image.
        val jobish = Regex("greenhouse\\.io|lever\\.co|myworkdayjobs|workday|ashbyhq|smartrecruiters|workable|" +
            "bamboohr|icims|jobvite|linkedin\\.com/(comm/)?jobs|naukri|instahyre|wellfound|iimjobs|hirist|" +
            "/careers?|/jobs?/|/job/|jobid|job_id|gh_jid", RegexOption.IGNORE_CASE)
        val noise = Regex("unsubscribe|preferences|privacy|/help|support|\\.(png|jpe?g|gif)", RegexOption.IGNORE_CASE)
        val links = LinkedHashSet<String>()
        for (r in rows) {
            val body = bodies.get(r.id)
            // HTML bodies escape "&" in hrefs, so "?a=1&amp;b=2" becomes "?a=1&b=2" and matches
            // its plain-text copy in the set.
            val text = listOfNotNull(body?.textBody, body?.htmlBody).joinToString(" ").replace("&amp;", "&")
            for (m in urlRegex.findAll(text)) {
                // Trailing periods, commas and semicolons are trimmed before the checks. Each kept
                // link is cut to 400 characters.
                val u = m.value.trimEnd('.', ',', ';')
                if (noise.containsMatchIn(u)) continue
                if (jobish.containsMatchIn(u)) links += u.take(400)
            }
        }
        // The digest covers the six most recent emails, one line each, with snippets cut to 200
        // characters. An application with no emails gives an empty digest.
        val snippets = rows.takeLast(6).joinToString("\n") { "${it.subject} | ${it.fromAddress} | ${it.snippet.take(200)}" }
        // Only the first 8 distinct links are returned, in first-seen order.
        return links.take(8) to snippets
    }

    /** Compact app context for the coach (status, dates, status history, own notes). Never raw bodies. */
    suspend fun coachContext(applicationId: Long): String {
        val app = applications.getById(applicationId) ?: return ""
        // The locale is fixed to US, so month abbreviations do not follow the device language.
        val fmt = SimpleDateFormat("d MMM yyyy", Locale.US)
        val sb = StringBuilder()
        sb.append("Current status: ").append(app.currentStatus.label).append('\n')
        app.nextStep?.let { sb.append("Next step: ").append(it).append('\n') }
        // The upcoming date appears only while it is still in the future. A next step whose date
        // has passed is listed without a date.
        app.nextStepExpiresAt?.takeIf { it > now() }?.let { sb.append("Upcoming date: ").append(fmt.format(Date(it))).append('\n') }
        sb.append("History:\n")
        // Events are loaded for the whole user, filtered to this application and listed oldest
        // first. Each line shows the date, the new status and any summary.
        events.allForUser(app.userId).filter { it.applicationId == applicationId }
            .sortedBy { it.occurredAt }.forEach {
                sb.append("- ").append(fmt.format(Date(it.occurredAt))).append(": ").append(it.toStatus.label)
                if (it.summary != null) sb.append(" (").append(it.summary).append(')')
                sb.append('\n')
            }
        // Only the five latest notes are included, oldest of those first, and each is cut to 400
        // characters.
        val notes = userUpdates.allForUser(app.userId).filter { it.applicationId == applicationId }
            .sortedBy { it.createdAt }.takeLast(5)
        if (notes.isNotEmpty()) {
            sb.append("The candidate's own notes:\n")
            notes.forEach { sb.append("- ").append(it.text.take(400)).append('\n') }
        }
        return sb.toString()
    }

    /** Manually adds a tracked application inside a database transaction. */
    suspend fun addApplicationManually(
        userId: String,
        company: String,
        role: String,
        status: ApplicationStatus,
        appliedAt: Long,
        note: String?,
    ): ManualAddResult {
        return db.withTransaction {
            insertManualUnlessMatched(
                userId = userId,
                company = company,
                role = role,
                status = status,
                appliedAt = appliedAt,
                note = note,
            )
        }
    }

    /**
     * Returns the id of an existing non-merged application that matches company and role,
     * or records a manual-add correction and inserts a new application.
     */
    private suspend fun insertManualUnlessMatched(
        userId: String,
        company: String,
        role: String,
        status: ApplicationStatus,
        appliedAt: Long,
        note: String?,
    ): ManualAddResult {
        // The same trimmed values go into matching, the correction and the new row, so
        // reapplyManualApplications sees exactly what was saved.
        val trimmedCompany = company.trim()
        val trimmedRole = role.trim().ifBlank { ROLE_NOT_SPECIFIED }
        // Archived rows still count as matches. Adding an archived application again returns its
        // id with alreadyTracked = true and inserts nothing.
        val active = applications.allForUser(userId).filter { it.mergedIntoId == null }
        val existing = matchApplication(active, trimmedCompany, trimmedRole)
        if (existing != null) {
            return ManualAddResult(existing.id, true)
        }
        val trimmedNote = note?.trim()?.ifBlank { null }
        // The correction is written before the application, without an applicationId. Its
        // createdAt is the user-given appliedAt, not the current time, and replays use it as the
        // application date.
        corrections.insert(
            DataCorrectionEntity(
                userId = userId,
                type = CorrectionType.ADDED_MANUALLY,
                applicationId = null,
                targetApplicationId = null,
                fromCompany = trimmedCompany,
                fromRole = trimmedRole,
                toStatus = status,
                pipelineVersion = analyses.latestPipelineVersion(userId),
                note = trimmedNote,
                createdAt = appliedAt,
            )
        )
        // The new application, its first event and its nudges join the transaction opened in
        // addApplicationManually.
        val newId = insertManualApplication(userId, trimmedCompany, trimmedRole, status, appliedAt, trimmedNote)
        return ManualAddResult(newId, false)
    }

    /**
     * Replays manual ("Add application") records: every ADDED_MANUALLY correction with a company
     * and a status that no active (non-merged) application matches is inserted again.
     *
     * Runs inside a single transaction, and the active applications are re-read for every record,
     * so a record inserted earlier in the pass is seen by the later ones.
     */
    suspend fun reapplyManualApplications(userId: String) {
        db.withTransaction {
            val manual =
                corrections.allForUser(userId).filter {
                    it.type == CorrectionType.ADDED_MANUALLY && it.fromCompany != null && it.toStatus != null
                }
            for (record in manual) {
                val active = applications.allForUser(userId).filter { it.mergedIntoId == null }
                // fromCompany/toStatus just checked non-null above; a null role means the user
                // didn't specify one, so any role is accepted (see matchApplication).
                if (matchApplication(active, record.fromCompany!!, record.fromRole) == null) {
                    // record.createdAt holds the original appliedAt, so the rebuilt application
                    // keeps its date. A null role becomes ROLE_NOT_SPECIFIED.
                    insertManualApplication(
                        userId = userId,
                        company = record.fromCompany,
                        role = record.fromRole ?: ROLE_NOT_SPECIFIED,
                        status = record.toStatus!!,
                        appliedAt = record.createdAt,
                        note = record.note,
                    )
                }
            }
        }
    }

    /**
     * Returns the first application at the same company whose role matches [targetRole].
     * A blank or unspecified target role, or an application whose role key is unknown,
     * matches any role; otherwise the role keys are compared via [AppMatching.sameRole].
     */
    private fun matchApplication(
        active: List<ApplicationEntity>,
        company: String,
        targetRole: String?,
    ): ApplicationEntity? =
        active.firstOrNull { e ->
            var match = AppMatching.sameCompanyName(e.company, company)
            // The role is checked only when both sides have one. Example: a target role against a
            // row whose key is UNKNOWN_ROLE_KEY matches, while against a row whose role key
            // sameRole rejects it does not.
            if (match && !targetRole.isNullOrBlank() && targetRole != ROLE_NOT_SPECIFIED &&
                e.roleKey != UNKNOWN_ROLE_KEY
            ) {
                if (!AppMatching.sameRole(e.roleKey, AppMatching.roleKey(targetRole))) match = false
            }
            match
        }

    /** Inserts a manually added application with its first status event and nudges; returns its id. */
    private suspend fun insertManualApplication(
        userId: String,
        company: String,
        role: String,
        status: ApplicationStatus,
        appliedAt: Long,
        note: String?,
    ): Long {
        val ts = now()
        // A role whose computed key is blank is keyed as unknown, the same as ROLE_NOT_SPECIFIED.
        val key =
            if (role == ROLE_NOT_SPECIFIED) {
                UNKNOWN_ROLE_KEY
            } else {
                AppMatching.roleKey(role).ifBlank { UNKNOWN_ROLE_KEY }
            }
        // Manual rows start without a next step, and every field not passed here takes the
        // entity's default.
        val appId =
            applications.insert(
                ApplicationEntity(
                    userId = userId,
                    company = company,
                    role = role,
                    companyKey = AppMatching.companyKey(company),
                    roleKey = key,
                    currentStatus = status,
                    statusChangedAt = appliedAt,
                    appliedAt = appliedAt,
                    updatedAt = ts,
                ),
            )
        // The event has no email and no fromStatus. The user's note, if any, is appended to its
        // summary.
        val eventId =
            events.insert(
                StatusEventEntity(
                    applicationId = appId,
                    emailRecordId = null,
                    fromStatus = null,
                    toStatus = status,
                    source = EventSource.MANUAL,
                    summary = if (note == null) "Added by you" else "Added by you: $note",
                    occurredAt = appliedAt,
                    recordedAt = ts,
                ),
            )
        // No eventAt is passed, so NudgeRules receives null for it.
        createNudgesFor(
            userId = userId,
            applicationId = appId,
            eventId = eventId,
            company = company,
            role = role,
            status = status,
            occurredAt = appliedAt,
        )
        return appId
    }

    /**
     * Restores the user's saved corrections and updates from the cloud in one transaction,
     * relinking each to the matching local application, and reports what was restored.
     */
    suspend fun restoreFromCloud(
        userId: String,
        cloudCorrections: List<DataCorrectionEntity>,
        cloudUpdates: List<Pair<Pair<String, String>, UserUpdateEntity>>,
    ): CloudRestore.Result = db.withTransaction {
        // Read once, before any replay below. Relinking corrections and matching updates both use
        // this list, so rows that the replays insert are not in it.
        val activeApps = applications.allForUser(userId).filter { it.mergedIntoId == null }

        // Finds the active application with the same company and, when a role is given, the same role.
        fun match(company: String?, role: String?): ApplicationEntity? = activeApps.firstOrNull { app ->
            company != null && AppMatching.sameCompanyName(app.company, company) &&
                (role.isNullOrBlank() || role == ROLE_NOT_SPECIFIED ||
                    AppMatching.sameRole(app.roleKey, AppMatching.roleKey(role)))
        }

        // 1. Saved corrections, relinked to the matching local application.
        for (c in cloudCorrections.sortedBy { it.createdAt }) {
            val app = match(c.fromCompany, c.fromRole)
            // The id is reset to 0 so the insert gets a fresh local key. The correction is
            // relinked to the matching local application, or to null when none matches.
            corrections.insert(c.copy(id = 0, applicationId = app?.id))
        }

        // 2. Replay the restored corrections onto the applications.
        reapplyManualApplications(userId)
        // The manual adds replayed just above run first, so the edits, archives and status fixes
        // that follow can match the rows they create.
        reapplyEdits(userId)
        reapplyArchives(userId)
        reapplyStatusCorrections(userId)

        // 3. Their updates — these can move an application's status, so they come last.
        var updatesReplayed = 0
        for ((key, update) in cloudUpdates.sortedBy { it.second.createdAt }) {
            val app = match(key.first, key.second) ?: continue
            // The stored copy has resultingStatus cleared. The status it carried is applied below
            // only if it is newer than the application's last change.
            userUpdates.insert(update.copy(id = 0, applicationId = app.id, resultingStatus = null))
            updatesReplayed++
            // Advance the live status only if this note is newer than what's there now.
            val target = update.resultingStatus ?: continue
            val current = applications.getById(app.id) ?: continue
            if (update.createdAt > current.statusChangedAt && current.currentStatus != target) {
                applications.update(current.copy(currentStatus = target, statusChangedAt = update.createdAt, updatedAt = now()))
                events.insert(StatusEventEntity(
                    applicationId = current.id, emailRecordId = null, fromStatus = current.currentStatus,
                    toStatus = target, source = EventSource.MANUAL,
                    summary = "From your earlier update", occurredAt = update.createdAt, recordedAt = now(),
                ))
            }
        }

        // Archives, status fixes and manual adds are counted by type in the incoming list, whether
        // or not a replay changed anything. updates counts only the notes that found an
        // application.
        CloudRestore.Result(
            archives = cloudCorrections.count { it.type == CorrectionType.ARCHIVED_DUPLICATE
                || it.type == CorrectionType.ARCHIVED_NOT_RELEVANT || it.type == CorrectionType.ARCHIVED_OTHER },
            statusFixes = cloudCorrections.count { it.type == CorrectionType.STATUS_CORRECTED },
            updates = updatesReplayed,
            added = cloudCorrections.count { it.type == CorrectionType.ADDED_MANUALLY },
        )
    }

    fun observeArchiveHistory(applicationId: Long): Flow<List<DataCorrectionEntity>> =
        corrections.observeArchiveHistory(applicationId)

    // These are the statuses that force the unseen flag in applyToApplication.
    private fun needsAction(status: ApplicationStatus): Boolean =
        status == ApplicationStatus.INTERVIEW || status == ApplicationStatus.OFFER

    suspend fun hasNoApplications(userId: String): Boolean =
        applications.countForUser(userId) == 0

    /**
     * Archives an application. Its open nudges are expired, and the action is written to the
     * correction log.
     */
    suspend fun archiveApplication(applicationId: Long, reason: ArchiveReason, note: String? = null) {
        db.withTransaction {
            val app = applications.getById(applicationId) ?: return@withTransaction
            // expireOpenNudges reads its own now() after this one. Unless the clock goes
            // backwards, nudges resolved by this archive carry a time at or after ts, which is the
            // time undoArchive compares against.
            val ts = now()
            archiveSilently(app, reason, ts)
            // Each reason maps to exactly one correction type, and reapplyArchives maps each type
            // back to the same reason.
            val correctionType = when (reason) {
                ArchiveReason.DUPLICATE -> CorrectionType.ARCHIVED_DUPLICATE
                ArchiveReason.NOT_RELEVANT -> CorrectionType.ARCHIVED_NOT_RELEVANT
                ArchiveReason.OTHER -> CorrectionType.ARCHIVED_OTHER
            }
            // A ROLE_NOT_SPECIFIED role is logged as null, and reapplyArchives reads a null role
            // as any role at the company.
            val actualRole = app.role.takeIf { it != ROLE_NOT_SPECIFIED }
            corrections.insert(
                DataCorrectionEntity(
                    userId = app.userId,
                    type = correctionType,
                    applicationId = app.id,
                    fromCompany = app.company,
                    fromRole = actualRole,
                    fromStatus = app.currentStatus,
                    toStatus = null,
                    targetApplicationId = null,
                    pipelineVersion = analyses.latestPipelineVersion(app.userId),
                    note = note,
                    createdAt = ts,
                ),
            )
        }
    }

    /** Archive without a correction row. */
    private suspend fun archiveSilently(app: ApplicationEntity, reason: ArchiveReason, ts: Long) {
        // reapplyArchives also uses this method, and it writes no correction, so replays do not
        // add another log row for each application they archive.
        expireOpenNudges(app.id, reason = ARCHIVED_NOTE)
        applications.update(
            app.copy(
                updatedAt = ts,
                archivedAt = ts,
                archiveReason = reason,
            ),
        )
    }

    /**
     * Reverses an archive. Expired nudges are not restored.
     */
    suspend fun unarchiveApplication(applicationId: Long) {
        db.withTransaction {
            val app = applications.getById(applicationId) ?: return@withTransaction
            if (app.archivedAt == null) return@withTransaction
            val ts = now()
            // Nudges expired by the archive stay expired here, unlike in undoArchive.
            applications.update(app.copy(updatedAt = ts, archivedAt = null, archiveReason = null))
            val actualRole = app.role.takeIf { it != ROLE_NOT_SPECIFIED }
            corrections.insert(
                DataCorrectionEntity(
                    userId = app.userId,
                    type = CorrectionType.UNARCHIVED,
                    applicationId = app.id,
                    fromCompany = app.company,
                    fromRole = actualRole,
                    fromStatus = app.currentStatus,
                    toStatus = null,
                    targetApplicationId = null,
                    pipelineVersion = analyses.latestPipelineVersion(app.userId),
                    note = "Was archived as ${app.archiveReason?.name ?: "unknown"}",
                    createdAt = ts,
                ),
            )
        }
    }

    /** Reverses the archiving of an application. */
    suspend fun undoArchive(applicationId: Long) = db.withTransaction {
        // Undoes a just-made archive. It clears the archive fields and deletes the latest archive
        // correction for this application, so replays no longer re-archive it. It also reopens the
        // nudges the archive expired: delivered ones return to SHOWN and the rest to PENDING.
        val current = applications.getById(applicationId) ?: return@withTransaction
        val archivedAt = current.archivedAt ?: return@withTransaction
        applications.update(current.copy(archivedAt = null, archiveReason = null, updatedAt = now()))
        deleteLatestCorrection(
            current,
            setOf(
                CorrectionType.ARCHIVED_DUPLICATE,
                CorrectionType.ARCHIVED_NOT_RELEVANT,
                CorrectionType.ARCHIVED_OTHER
            )
        )
        // Re-open nudges that were expired by this archive (resolved within a minute before it)
        nudges.allForApplication(applicationId).filter {
            // Example: for an archive at time T, a nudge expired with ARCHIVED_NOTE at T matches,
            // while one expired two minutes before T by an earlier archive does not. A null
            // resolvedAt counts as 0 and fails the check.
            it.status == NudgeStatus.EXPIRED &&
                it.resolutionNote == ARCHIVED_NOTE &&
                (it.resolvedAt ?: 0L) >= archivedAt - 60_000
        }.forEach {
            nudges.update(
                it.copy(status = if (it.deliveredAt != null) NudgeStatus.SHOWN else NudgeStatus.PENDING)
            )
        }
    }

    /** Reverses the unarchiving of an application, archiving it again. */
    suspend fun undoUnarchive(applicationId: Long, reason: ArchiveReason?) = db.withTransaction {
        // Undoes an unarchive by archiving again, with the given reason or OTHER. Deleting the
        // UNARCHIVED correction makes the earlier archive correction the latest one again for
        // reapplyArchives. Nudges are not expired here.
        val current = applications.getById(applicationId) ?: return@withTransaction
        if (current.archivedAt != null) return@withTransaction
        val timestamp = now()
        applications.update(
            current.copy(
                archivedAt = timestamp,
                archiveReason = reason ?: ArchiveReason.OTHER,
                updatedAt = timestamp
            )
        )
        // current is the row as read before this update. Only its id and userId are used to find
        // the correction.
        deleteLatestCorrection(current, setOf(CorrectionType.UNARCHIVED))
    }

    // Deletes the last row, in DAO order, that has one of the given types for this application.
    // Nothing happens when there is none.
    private suspend fun deleteLatestCorrection(app: ApplicationEntity, types: Set<CorrectionType>) {
        val toDelete = corrections.allForUser(app.userId)
            .lastOrNull { it.applicationId == app.id && it.type in types }
        toDelete?.let { corrections.deleteById(it.id) }
    }

    // --- re-applying archive intent -------------------------------------

    /**
     * Reconciles current open applications with remembered archive/unarchive
     * corrections, using the latest correction that matches each application.
     */
    suspend fun reapplyArchives(userId: String) {
        db.withTransaction {
            val remembered = corrections.allForUser(userId).filter {
                it.type == CorrectionType.ARCHIVED_DUPLICATE ||
                    it.type == CorrectionType.ARCHIVED_NOT_RELEVANT ||
                    it.type == CorrectionType.ARCHIVED_OTHER ||
                    it.type == CorrectionType.UNARCHIVED
            }
            // With no archive history there is nothing to replay, and the application scan is
            // skipped.
            if (remembered.isEmpty()) return@withTransaction
            for (app in applications.allForUser(userId)) {
                // Rows already archived and merged rows are left alone.
                if (app.archivedAt != null || app.mergedIntoId != null) continue
                // The last matching correction wins, so an archive followed by an unarchive leaves
                // the application open. Matching uses the company plus an equal or related role,
                // or the company alone when the correction has no role.
                val correction = remembered.lastOrNull { c ->
                    c.fromCompany != null &&
                        AppMatching.sameCompanyName(app.company, c.fromCompany) &&
                        (c.fromRole == null || app.roleKey == AppMatching.roleKey(c.fromRole) || AppMatching.sameRole(app.roleKey, AppMatching.roleKey(c.fromRole)))
                } ?: continue
                if (correction.type == CorrectionType.UNARCHIVED) continue
                val reason = when (correction.type) {
                    CorrectionType.ARCHIVED_DUPLICATE -> ArchiveReason.DUPLICATE
                    CorrectionType.ARCHIVED_NOT_RELEVANT -> ArchiveReason.NOT_RELEVANT
                    else -> ArchiveReason.OTHER
                }
                archiveSilently(app, reason, now())
            }
        }
    }

    // --- conversational context helpers -----------------------------------

    /**
     * Distinct company names of the user's applications, excluding merged ones.
     */
    suspend fun companyNames(userId: String): List<String> =
        applications.allForUser(userId).filter { it.mergedIntoId == null }.map { it.company }.distinct()

    /** Whether this company appears among the user's applications or remembered corrections. */
    suspend fun hasCompany(userId: String, company: String): Boolean {
        // Archived and merged applications count here, and so do companies known only from
        // corrections.
        if (applications.allForUser(userId).any { AppMatching.sameCompanyName(it.company, company) }) return true
        return corrections.allForUser(userId).any { it.fromCompany != null && AppMatching.sameCompanyName(it.fromCompany, company) }
    }

    /**
     * Acknowledges the interview reminder and creates the follow-up prompt asking
     * whether the user has heard back.
     */
    suspend fun confirmInterviewHappened(nudgeId: Long) {
        db.withTransaction {
            // The reminder is marked acted on before the application lookup, so it is resolved
            // even if the application is gone.
            val nudge = nudges.getById(nudgeId) ?: return@withTransaction
            markNudgeActedOn(nudgeId, "User confirmed the interview happened")
            val appId = nudge.applicationId ?: return@withTransaction
            val app = applications.getById(appId) ?: return@withTransaction
            // With nextStepExpiresAt cleared, coachContext no longer reports an upcoming date for
            // this application.
            applications.update(app.copy(updatedAt = now(), nextStepExpiresAt = null))
            // The follow-up reuses the reminder's trigger event and is due 21 days after the
            // current time.
            createNudge(
                userId = app.userId,
                applicationId = app.id,
                triggerEventId = nudge.triggerEventId,
                type = NudgeType.ASK_HEARD_BACK,
                title = "Have you heard back from ${app.company}?",
                message = "Tell us what happened after your interview for ${app.role}: next round, homework, documents they asked for, or a decision. Type it or use the microphone.",
                source = EventSource.RULES,
                // Expires three weeks from now.
                dueAt = now() + 21L * 24 * 60 * 60 * 1000,
            )
        }
    }

    /**
     * Record a user update for an application. If [interpretation] implies a status change we apply
     * it; any action items become nudges. Safe to call with a null interpretation.
     */
    suspend fun addUserUpdate(
        applicationId: Long,
        text: String,
        inputMethod: InputMethod,
        nudgeId: Long?,
        interpretation: UpdateInterpretation?
    ): Unit = db.withTransaction {
        val app = applications.getById(applicationId) ?: return@withTransaction
        val at = now()

        // A status equal to the current one counts as no change.
        val newStatus = interpretation?.newStatus?.takeIf { it != app.currentStatus }
        // Falls back to the first action item's title. Example: no nextStep with items [("Send
        // portfolio", null)] gives "Send portfolio". A null interpretation gives null, which
        // clears the stored next step below.
        val nextStep = interpretation?.nextStep ?: interpretation?.actionItems?.firstOrNull()?.first

        // Always keep the original note.
        userUpdates.insert(
            UserUpdateEntity(
                userId = app.userId,
                applicationId = app.id,
                nudgeId = nudgeId,
                text = text.trim(),
                inputMethod = inputMethod,
                createdAt = at,
                aiSummary = interpretation?.summary,
                resultingStatus = newStatus,
                aiRawOutput = interpretation?.rawOutput
            )
        )
        // The originating nudge is closed as acted on first. The expiry that a status change
        // causes below then skips it, so it keeps the ACTED_ON outcome.
        if (nudgeId != null) markNudgeActedOn(nudgeId, "User added an update")

        var linkedEventId: Long? = null
        if (newStatus != null) {
            expireOpenNudges(app.id, "Status changed to ${newStatus.label}")
            applications.update(
                app.copy(
                    currentStatus = newStatus,
                    statusChangedAt = at,
                    updatedAt = at,
                    nextStep = nextStep,
                    nextStepSetAt = at,
                    nextStepExpiresAt = interpretation?.nextEventAt
                )
            )
            linkedEventId = events.insert(
                StatusEventEntity(
                    applicationId = app.id,
                    emailRecordId = null,
                    fromStatus = app.currentStatus,
                    toStatus = newStatus,
                    source = EventSource.MANUAL,
                    summary = interpretation?.summary ?: "From your update",
                    occurredAt = at,
                    recordedAt = at
                )
            )
        } else {
            // Even without a status change, nextStep, nextStepSetAt and nextStepExpiresAt are
            // overwritten, with null where the interpretation has nothing.
            applications.update(
                app.copy(updatedAt = at, nextStep = nextStep, nextStepSetAt = at, nextStepExpiresAt = interpretation?.nextEventAt)
            )
        }

        // If we now know what's coming next (e.g. an interview date), schedule nudges for it.
        val effectiveStatus = newStatus ?: app.currentStatus
        val nextEventAt = interpretation?.nextEventAt
        // Date nudges are made only for INTERVIEW or OFFER. linkedEventId is null when the status
        // did not change, so such nudges have no trigger event.
        if (nextEventAt != null && (effectiveStatus == ApplicationStatus.INTERVIEW || effectiveStatus == ApplicationStatus.OFFER)) {
            createNudgesFor(app.userId, app.id, linkedEventId, app.company, app.role, effectiveStatus, at, nextEventAt)
        }

        // Action items → nudges, due in a week when no date was given.
        interpretation?.actionItems?.forEach { (title, dueAt) ->
            createNudge(
                userId = app.userId,
                applicationId = app.id,
                triggerEventId = linkedEventId,
                type = NudgeType.CUSTOM,
                title = title,
                message = "From your update about ${app.company}: \"${text.trim().take(160)}\"",
                source = EventSource.AI,
                priority = NudgePriority.HIGH,
                dueAt = dueAt ?: (at + 604_800_000L)
            )
        }
    }

    fun observeUserUpdates(applicationId: Long): Flow<List<UserUpdateEntity>> =
        userUpdates.observeForApplication(applicationId)

    /**
     * Turns a status change into the nudges it should raise and stores each of them.
     */
    private suspend fun createNudgesFor(
        userId: String,
        applicationId: Long,
        eventId: Long?,
        company: String,
        role: String,
        status: ApplicationStatus,
        occurredAt: Long,
        eventAt: Long? = null
    ) {
        // Each draft that NudgeRules returns becomes one nudge row plus a CREATED interaction
        // through createNudge, whose transaction joins the caller's.
        NudgeRules.forStatusChange(status, company, role, occurredAt, now(), eventAt).forEach { draft ->
            createNudge(
                userId = userId,
                applicationId = applicationId,
                triggerEventId = eventId,
                type = draft.type,
                title = draft.title,
                message = draft.message,
                source = EventSource.RULES,
                priority = draft.priority,
                showAfter = draft.showAfter,
                dueAt = draft.dueAt,
                suggestedAction = draft.suggestedAction
            )
        }
    }

    suspend fun builtWithOtherAnalyzer(userId: String, pipelineVersion: String): Boolean =
        analyses.countAppliedFromOtherVersions(userId, pipelineVersion) > 0

    // ---- AI analysis cache. ----

    suspend fun cachedAiAnalyses(userId: String, aiVersion: String): Map<Long, EmailAnalysis> =
        analyses.forVersion(userId, aiVersion)
            // Only rows produced by the AI analyzer.
            .filter { it.source == EventSource.AI }
            .associate {
                // Keyed by email record id. If one email has several AI rows, the one the DAO
                // returns last wins, because associate keeps the last value for each key.
                it.emailRecordId to EmailAnalysis(
                    it.isJobRelated,
                    it.source,
                    it.analyzerVersion,
                    it.company,
                    it.role,
                    it.detectedStatus,
                    it.summary,
                    it.nextStep,
                    it.confidence,
                    it.rawOutput,
                    it.eventAt
                )
            }

    /**
     * Wipe the derived classification state for a user in one transaction: deletes the user's
     * applications, resets the user's emails and marks all of the user's analyses as unapplied.
     */
    suspend fun resetClassification(userId: String) {
        // All three steps commit together or not at all.
        db.withTransaction {
            applications.deleteForUser(userId)
            emails.resetForUser(userId)
            analyses.markAllUnapplied(userId)
        }
    }

    /** Mark an email as ignored. */
    suspend fun markEmailIgnored(emailRecordId: Long) {
        emails.setState(emailRecordId, ProcessingState.IGNORED)
    }

    /** Mark an email as failed. */
    suspend fun markEmailFailed(emailRecordId: Long) {
        emails.setState(emailRecordId, ProcessingState.FAILED)
    }

    // Expires open nudges, moves the status with a manual event, raises nudges for the new status,
    // and logs a STATUS_CORRECTED correction that reapplyStatusCorrections replays after a
    // rebuild. Setting the current status again does nothing, and neither does a missing
    // application.
    suspend fun changeStatusManually(
        applicationId: Long,
        newStatus: ApplicationStatus,
        note: String?
    ) {
        db.withTransaction {
            val application = applications.getById(applicationId) ?: return@withTransaction
            if (application.currentStatus == newStatus) return@withTransaction

            val changedAt = now()
            expireOpenNudges(applicationId, "Status changed to ${newStatus.label}")
            applications.update(
                application.copy(
                    currentStatus = newStatus,
                    statusChangedAt = changedAt,
                    updatedAt = changedAt
                )
            )
            val eventId = events.insert(
                StatusEventEntity(
                    applicationId = applicationId,
                    emailRecordId = null,
                    fromStatus = application.currentStatus,
                    toStatus = newStatus,
                    source = EventSource.MANUAL,
                    summary = note,
                    occurredAt = changedAt,
                    recordedAt = changedAt
                )
            )
            createNudgesFor(
                userId = application.userId,
                applicationId = applicationId,
                eventId = eventId,
                company = application.company,
                role = application.role,
                status = newStatus,
                occurredAt = changedAt
            )
            // A ROLE_NOT_SPECIFIED role is logged as null, so the replay matches any role at the
            // company.
            val version = analyses.latestPipelineVersion(application.userId)
            corrections.insert(
                DataCorrectionEntity(
                    userId = application.userId,
                    type = CorrectionType.STATUS_CORRECTED,
                    applicationId = application.id,
                    targetApplicationId = null,
                    fromCompany = application.company,
                    fromRole = application.role.takeUnless { it == ROLE_NOT_SPECIFIED },
                    toCompany = null,
                    toRole = null,
                    fromStatus = application.currentStatus,
                    toStatus = newStatus,
                    pipelineVersion = version,
                    note = note,
                    createdAt = changedAt
                )
            )
        }
    }

    // Inserts the nudge and its CREATED log entry in one transaction. When called from inside
    // another transaction it joins that one. showAfter defaults to the time of the call.
    suspend fun createNudge(
        userId: String,
        applicationId: Long?,
        triggerEventId: Long?,
        type: NudgeType,
        title: String,
        message: String,
        source: EventSource,
        priority: NudgePriority = NudgePriority.NORMAL,
        showAfter: Long = now(),
        dueAt: Long? = null,
        suggestedAction: String? = null
    ): Long = db.withTransaction {
        val createdAt = now()
        val id = nudges.insert(
            NudgeEntity(
                userId = userId,
                applicationId = applicationId,
                triggerEventId = triggerEventId,
                type = type,
                title = title,
                message = message,
                suggestedAction = suggestedAction,
                priority = priority,
                source = source,
                createdAt = createdAt,
                showAfter = showAfter,
                dueAt = dueAt
            )
        )
        // The log entry shares the nudge's createdAt, so the two times are equal.
        logNudge(id, NudgeInteractionType.CREATED, createdAt)
        id
    }

    // Delivery clears any snooze and moves PENDING or SNOOZED to SHOWN. The first delivery time
    // and channel are kept on later deliveries, but every delivery is still logged.
    suspend fun markNudgeDelivered(nudgeId: Long, channel: NudgeChannel) = updateNudge(nudgeId) { nudge, changedAt ->
        logNudge(nudgeId, NudgeInteractionType.DELIVERED, changedAt, channel)
        nudge.copy(
            snoozedUntil = null,
            deliveredAt = nudge.deliveredAt ?: changedAt,
            deliveredVia = nudge.deliveredVia ?: channel,
            status = if (nudge.status == NudgeStatus.PENDING || nudge.status == NudgeStatus.SNOOZED) NudgeStatus.SHOWN else nudge.status
        )
    }

    // Only the first open time is kept on the nudge, while every open adds a log entry.
    suspend fun markNudgeOpened(nudgeId: Long) = updateNudge(nudgeId) { nudge, changedAt ->
        logNudge(nudgeId, NudgeInteractionType.OPENED, changedAt)
        nudge.copy(openedAt = nudge.openedAt ?: changedAt)
    }

    /** Snooze a nudge that is not yet closed until [until]. */
    suspend fun snoozeNudge(nudgeId: Long, until: Long) = updateNudge(nudgeId) { nudge, ts ->
        logNudge(nudgeId, NudgeInteractionType.SNOOZED, ts)
        // The status and the wake-up time are set together. A later markNudgeDelivered clears
        // snoozedUntil and moves the nudge back to SHOWN.
        nudge.copy(
            status = NudgeStatus.SNOOZED,
            snoozedUntil = until,
        )
    }

    // ACTED_ON is a final state, so later calls through updateNudge leave the nudge untouched.
    suspend fun markNudgeActedOn(nudgeId: Long, note: String? = null) =
        updateNudge(nudgeId) { nudge, ts ->
            logNudge(nudgeId, NudgeInteractionType.ACTED_ON, ts, note = note)
            nudge.copy(
                status = NudgeStatus.ACTED_ON,
                resolvedAt = ts,
                resolutionNote = note,
            )
        }

    // DISMISSED is final as well. Dismissing a nudge that is already resolved logs nothing and
    // changes nothing.
    suspend fun dismissNudge(nudgeId: Long, note: String? = null) =
        updateNudge(nudgeId) { nudge, ts ->
            logNudge(nudgeId, NudgeInteractionType.DISMISSED, ts, note = note)
            nudge.copy(
                status = NudgeStatus.DISMISSED,
                resolvedAt = ts,
                resolutionNote = note,
            )
        }

    // now() is read once, when the flow is built, so the time cutoff does not move while the flow
    // is collected.
    fun observeActiveNudges(userId: String): Flow<List<NudgeEntity>> =
        nudges.observeActive(userId, now())

    suspend fun activeNudgesNow(userId: String): List<NudgeEntity> =
        nudges.activeNow(userId, now())

    // As with active nudges, the time cutoff is fixed when the flow is built.
    fun observeUpcomingNudges(userId: String): Flow<List<NudgeEntity>> =
        nudges.observeUpcoming(userId, now())

    /**
     * Housekeeping: resolve open nudges whose date already passed as expired,
     * logging an expiry interaction for each.
     */
    suspend fun expireOverdueNudges(userId: String) {
        // One timestamp serves as the query cutoff, the resolution time and the log time for the
        // whole batch.
        db.withTransaction {
            val ts = now()
            for (overdue in nudges.openOverdue(userId, ts)) {
                nudges.update(
                    overdue.copy(
                        status = NudgeStatus.EXPIRED,
                        resolvedAt = ts,
                        resolutionNote = "Date passed",
                    ),
                )
                logNudge(overdue.id, NudgeInteractionType.EXPIRED, ts, note = "Date passed")
            }
        }
    }

    fun observeNudges(applicationId: Long): Flow<List<NudgeEntity>> =
        nudges.observeForApplication(applicationId)

    /** Counts of resolutions by outcome. */
    fun observeNudgeOutcomes(userId: String): Flow<List<NudgeOutcomeCount>> =
        nudges.observeOutcomes(userId)

    /** The interaction log for one nudge. */
    fun observeNudgeInteractions(nudgeId: Long): Flow<List<NudgeInteractionEntity>> =
        nudges.observeInteractions(nudgeId)

    /**
     * Apply [change] to a nudge the user can still act on. Missing nudges and
     * nudges in a final state are left untouched. Runs in one transaction.
     */
    private suspend fun updateNudge(
        nudgeId: Long,
        change: suspend (NudgeEntity, Long) -> NudgeEntity,
    ) = db.withTransaction {
        val nudge = nudges.getById(nudgeId) ?: return@withTransaction
        // Missing and final nudges return before change runs, so the log entry written inside
        // change is never added for them.
        if (nudge.status in FINAL_NUDGE_STATES) return@withTransaction
        // change receives the nudge and a single now() value, which it uses for both the log entry
        // and the updated row.
        nudges.update(change(nudge, now()))
    }

    // Marks every open nudge of the application as expired and logs an EXPIRED interaction for each.
    private suspend fun expireOpenNudges(applicationId: Long, reason: String) {
        // One timestamp is taken for the whole batch, so every expired nudge and its EXPIRED
        // interaction carry the same time, matching the resolvedAt on the nudge.
        val time = now()
        nudges.openForApplication(applicationId).forEach { nudge ->
            nudges.update(
                nudge.copy(status = NudgeStatus.EXPIRED, resolvedAt = time, resolutionNote = reason),
            )
            logNudge(nudge.id, NudgeInteractionType.EXPIRED, time, note = reason)
        }
    }

    // Appends one row to the nudge interaction log. Within this class, log rows are only ever
    // inserted.
    private suspend fun logNudge(
        nudgeId: Long,
        type: NudgeInteractionType,
        time: Long,
        channel: NudgeChannel? = null,
        note: String? = null,
    ) {
        nudges.insertInteraction(
            NudgeInteractionEntity(
                nudgeId = nudgeId,
                type = type,
                channel = channel,
                note = note,
                occurredAt = time,
            ),
        )
    }

    fun observeApplication(applicationId: Long): Flow<ApplicationEntity?> =
        applications.observeById(applicationId)

    suspend fun application(applicationId: Long): ApplicationEntity? =
        applications.getById(applicationId)

    suspend fun applicationsSnapshot(userId: String): List<ApplicationEntity> =
        applications.allForUser(userId)

    fun observeApplications(userId: String): Flow<List<ApplicationEntity>> =
        applications.observeAll(userId)

    fun observeApplications(userId: String, status: ApplicationStatus): Flow<List<ApplicationEntity>> =
        applications.observeByStatus(userId, status)

    fun observeStatusCounts(userId: String): Flow<List<StatusCount>> =
        applications.observeStatusCounts(userId)

    fun observeArchivedApplications(userId: String): Flow<List<ApplicationEntity>> =
        applications.observeArchived(userId)

    // Each table is read by its own query, outside any transaction. user is null when the row no
    // longer exists.
    suspend fun cloudSnapshot(userId: String): CloudSnapshot =
        CloudSnapshot(
            user = users.getById(userId),
            emailAccounts = emailAccounts.allForUser(userId),
            applications = applications.allForUser(userId),
            events = events.allForUser(userId),
            emails = emails.allForUser(userId),
            nudges = nudges.allForUser(userId),
            updates = userUpdates.allForUser(userId),
            corrections = corrections.allForUser(userId),
        )

    // Emits Unit whenever any of the user's synced tables change.
    fun observeCloudChanges(userId: String): Flow<Unit> {
        // Any emission from any of these five flows counts as a change. Archived applications are
        // watched through their own flow next to observeAll.
        val changes = merge(
            applications.observeAll(userId),
            applications.observeArchived(userId),
            corrections.observeForUser(userId),
            userUpdates.observeForUser(userId),
            events.observeRecent(userId),
        )
        return changes.asChangeSignal()
    }

    fun observeEmailCount(userId: String): Flow<Int> = emails.observeCount(userId)

    fun observeEmails(applicationId: Long): Flow<List<EmailRecordEntity>> =
        emails.observeForApplication(applicationId)

    fun observeHistory(applicationId: Long): Flow<List<StatusEventEntity>> =
        events.observeForApplication(applicationId)

    fun observeAiChecks(userId: String): Flow<List<AiCheckRow>> =
        analyses.observeAiChecks(userId)

    suspend fun markSeen(applicationId: Long) {
        applications.markSeen(applicationId)
    }

    // Holds everything cloudSnapshot reads for one user, one list per table.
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

    // The meaning of a free-text update as addUserUpdate uses it. Each action item pairs a title
    // with an optional due time, and a null due time becomes one week after the update.
    data class UpdateInterpretation(
        val summary: String?,
        val nextStep: String? = null,
        val newStatus: ApplicationStatus?,
        val actionItems: List<Pair<String, Long?>>,
        val nextEventAt: Long?,
        val rawOutput: String?,
    )

    // alreadyTracked is true when an existing application matched and nothing was inserted.
    // applicationId is then that application's id.
    data class ManualAddResult(
        val applicationId: Long,
        val alreadyTracked: Boolean,
    )

    // Saved means the rename and its correction were both written. Duplicate carries the id of the
    // active application that blocked it. Unchanged covers a missing application, a blank company
    // and an edit that matches the current title.
    sealed interface EditResult {
        data object Saved : EditResult

        data class Duplicate(val otherApplicationId: Long) : EditResult

        data object Unchanged : EditResult
    }

    companion object {
        /**
         * Caps on the number of message ids one sync lists: MAX_JOB_EMAILS for the job-mail query,
         * MAX_ALL_EMAILS when all mail is captured.
         */
        private const val MAX_JOB_EMAILS = 300
        private const val MAX_ALL_EMAILS = 2000
        /**
         * Body caps in characters. Longer bodies are stored cut off and flagged as truncated.
         */
        private const val MAX_TEXT_CHARS = 100_000
        private const val MAX_HTML_CHARS = 400_000
        /**
         * Number of permits for concurrent message fetches in syncGmailBatch.
         */
        private const val PARALLEL_FETCHES = 5
        /**
         * Key for ROLE_NOT_SPECIFIED, built with the same function as real role keys, so role-less
         * rows can be compared by key like any other.
         */
        private val UNKNOWN_ROLE_KEY = AppMatching.roleKey(ROLE_NOT_SPECIFIED)
        /**
         * Statuses that updateNudge refuses to change. A nudge in any other status can still
         * change.
         */
        private val FINAL_NUDGE_STATES = setOf(NudgeStatus.ACTED_ON, NudgeStatus.DISMISSED, NudgeStatus.EXPIRED)
    }
}
