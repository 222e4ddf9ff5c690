package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailAccountDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailAccountEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailAccountStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailAnalysisEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailBodyDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailBodyEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailRecordDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.EmailRecordEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.local.UserDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail.GmailClient
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail.GmailMessage
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class JobRepository(
    private val db: JobTrackerDatabase,
    private val now: () -> Long,
    private val users: UserDao,
    private val emailAccounts: EmailAccountDao,
    private val emails: EmailRecordDao,
    private val bodies: EmailBodyDao
) {
    suspend fun userExists(userId: String): Boolean = users.getById(userId) != null

    suspend fun syncGmail(
        emailAccountId: String,
        gmail: GmailClient,
        captureAllEmails: Boolean,
        onProgress: (scanned: Int, total: Int) -> Unit = { _, _ -> }
    ): SyncResult {
        val account = emailAccounts.getById(emailAccountId)
            ?: error("This email account is no longer connected.")
        if (account.status != EmailAccountStatus.CONNECTED) error("${account.emailAddress} is disconnected. Reconnect it to sync.")
        // This is recorded before the search runs, so it is set even if the search later fails.
        emailAccounts.markMailAccessGranted(account.id, now())
        val jobMailQuery =
            "newer_than:60d -category:promotions -category:social -in:chats (" +
                "\"thank you for applying\" OR \"thanks for applying\" OR \"your application\" OR " +
                "\"application received\" OR \"we received your application\" OR \"next steps\" OR interview OR " +
                "\"offer letter\" OR \"job offer\" OR unfortunately OR \"not moving forward\" OR " +
                "\"other candidates\" OR candidacy OR recruiter OR from:greenhouse.io OR from:lever.co OR " +
                "from:myworkdayjobs.com OR from:workday.com OR from:smartrecruiters.com OR from:ashbyhq.com OR " +
                "from:icims.com OR from:jobvite.com OR from:naukri.com OR from:linkedin.com)"
        val query = if (captureAllEmails) "newer_than:60d -in:chats" else jobMailQuery
        // Capture-all mode allows up to 2000 results; the job-mail filter allows 300.
        val messages = gmail.searchMessageIds(query, if (captureAllEmails) 2000 else 300)
        val ids = messages.map { it.first }
        // Skip ids we've already fetched & stored — re-scans only fetch new messages.
        // Looked up in chunks of 500 ids to stay under SQLite's host parameter limit.
        val known = ids.chunked(500).flatMap { emails.existingProviderIds(account.id, it) }.toSet()
        val fresh = ids.filter { it !in known }
        // Already-stored ids count as scanned up front. With 300 results and 280 known, progress
        // starts at 280/300 and each fresh fetch adds one.
        val scanned = messages.size - fresh.size
        onProgress(scanned, messages.size)
        // These counters are shared by the concurrently launched fetches, so they must be atomic.
        val processed = AtomicInteger(0)
        val saved = AtomicInteger(0)
        // No more than 5 messages are fetched and saved at the same time.
        val messageBatchSyncGuard = Semaphore(5)
        // coroutineScope waits for every fetch before the account is marked synced. If one fetch
        // throws, the others are cancelled and markSynced is skipped.
        coroutineScope {
            fresh.forEach { id ->
                launch {
                    messageBatchSyncGuard.withPermit {
                        // A message that fetches as null still advances progress but is not
                        // counted as saved.
                        val stored = gmail.fetchMessage(id)?.let { message -> saveFetchedEmail(account, message) } ?: false
                        if (stored) saved.incrementAndGet()
                        // onProgress can be called from several concurrent fetches and must
                        // tolerate that.
                        onProgress(scanned + processed.incrementAndGet(), messages.size)
                    }
                }
            }
        }
        emailAccounts.markSynced(account.id, now())
        return SyncResult(messages.size, saved.get())
    }

    private suspend fun saveFetchedEmail(account: EmailAccountEntity, message: GmailMessage): Boolean =
        db.withTransaction {
            val record = EmailRecordEntity(
                userId = account.userId,
                emailAccountId = account.id,
                gmailMessageId = message.id,
                threadId = message.threadId,
                senderEmail = message.from,
                subject = message.subject,
                snippet = message.snippet,
                labelsCsv = message.labelIds.joinToString(","),
                receivedAt = message.receivedAt,
                syncedAt = now()
            )
            val recordId = emails.insert(record)
            // A -1 row id means no record row was inserted. No body is written, and the message is
            // not counted as saved.
            if (recordId == -1L) return@withTransaction false
            val text = message.textBody.take(100_000)
            val html = message.htmlBody?.take(400_000)
            bodies.insert(
                EmailBodyEntity(
                    emailRecordId = recordId,
                    textBody = text,
                    htmlBody = html,
                    isTruncated = text.length < message.textBody.length ||
                        (html?.length ?: 0) < (message.htmlBody?.length ?: 0)
                )
            )
            true
        }

    suspend fun emailBody(emailRecordId: Long): EmailBodyEntity? = bodies.get(emailRecordId)
    suspend fun allEmails(userId: String): List<EmailRecordEntity> = emails.allForUser(userId)
    suspend fun pendingEmails(userId: String): List<EmailRecordEntity> = emails.pending(userId)


    /**
     * Stores the analysis of [email] in one transaction and, when [apply] is set, applies it to
     * the matching application.
     */
    suspend fun recordAnalysis(
        email: EmailRecordEntity,
        analysis: EmailAnalysis,
        apply: Boolean = true,
        pipelineVersion: String = "",
        markUnseen: Boolean = true
    ): Long = db.withTransaction {
        // With a pipeline version, the row is only marked pending if it still carries that
        // version. Any other update count means the version moved on, so nothing is written and -1
        // is returned.
        if (pipelineVersion.isNotBlank() &&
            emails.setCurrentClassificationState(
                id = email.id,
                pending = true,
                expectedClassificationVersion = pipelineVersion,
                pipelineVersion = pipelineVersion
            ) != 1
        ) return@withTransaction -1L
        val analysisId = emails.insertAnalysis(
            EmailAnalysisEntity(
                emailRecordId = email.id,
                classification = analysis.type,
                outcome = analysis.outcome,
                confidence = analysis.confidence,
                evidence = analysis.evidenceSnippet,
                company = analysis.company,
                jobTitle = analysis.jobTitle,
                fieldConfidenceJson = analysis.fieldConfidence.toJson(),
                evidenceJson = analysis.evidenceFields.toJson(),
                nextAction = analysis.nextAction,
                structuredJson = analysis.fullAnalysisJson
            )
        )
        if (apply) {
            applyToApplication(email, analysis, analysisId, markUnseen)
        }
        // The second version check ends the transaction. Throwing here rolls back the analysis
        // insert and any application changes made above, so a stale result never persists.
        if (pipelineVersion.isBlank()) {
            emails.setPendingAnalysis(email.id, false)
        } else if (emails.setCurrentClassificationState(
                id = email.id,
                pending = false,
                expectedClassificationVersion = pipelineVersion,
                pipelineVersion = pipelineVersion
            ) != 1
        ) {
            throw StaleClassificationException("The classification pipeline changed while ${email.subject} was analyzed.")
        }
        analysisId
    }
}
