package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.EmailAnalysis
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/** Runs the email analyzer over stored mail and writes the results. */
class EmailProcessor(
    private val repository: JobRepository,
    internal val classifier: HybridClassifier = HybridClassifier(null),
) {
    // AI requests are spaced out globally while classification itself stays concurrent.
    internal val aiPacer = Pacer(minIntervalMs = 1_300)

    /**
     * Classifies all not-yet-classified emails, concurrently (bounded), then writes the
     * results one email at a time. Reports progress as each step completes. When the
     * stored results were built with another analyzer version, classification is reset first.
     */
    suspend fun processPending(
        userId: String,
        onProgress: (ProcessPhase, Int, Int) -> Unit = { _, _, _ -> },
    ): ProcessResult {
        // This runs before pendingEmails is read, so the list is fetched after any reset.
        if (repository.builtWithOtherAnalyzer(userId, classifier.version)) {
            repository.resetClassification(userId)
        }

        val pending = repository.pendingEmails(userId)
        // True when the user has no applications yet.
        val firstParse = repository.hasNoApplications(userId)
        // Previously AI-classified emails reuse their cached result.
        val cachedAi = if (classifier.usesAi) repository.cachedAiAnalyses(userId, ClaudeClassifier.VERSION) else emptyMap()

        val done = AtomicInteger(0)
        // Bounds classifications in flight to 4 when AI is used and to 1 otherwise. Spacing of AI
        // requests is left to aiPacer.
        val inFlight = Semaphore(if (classifier.usesAi) 4 else 1)

        // Phase 1 — CHECKING, all emails at once (bounded in flight); results come back in input order.
        val decisions = coroutineScope {
            // awaitAll returns results in the order of pending, not in completion order, which the
            // zip below depends on.
            pending.map { email ->
                async(Dispatchers.IO) {
                    inFlight.withPermit {
                        val input = inputFor(email)
                        classifier.classify(input, aiPacer::await, cachedAi[email.id]).also {
                            // This can be called from several IO threads at once. The atomic
                            // counter keeps each count unique, but completion order is not email
                            // order.
                            onProgress(ProcessPhase.CHECKING, done.incrementAndGet(), pending.size)
                        }
                    }
                }
            }.awaitAll()
        }

        // Phase 2 — UPDATING, one email at a time in email order. Each applied analysis has
        // its company resolved against the user's tracked companies before it is written.
        val totalSteps = pending.size + 1
        // totalSteps is one more than the email count, so the final report comes only after the
        // re-apply calls. With no pending emails it still goes 0 of 1, then 1 of 1.
        onProgress(ProcessPhase.UPDATING, 0, totalSteps)
        var jobRelated = 0
        var secondOpinions = 0
        val companyCache = mutableMapOf<String, String?>()
        // Decisions pair with emails by index.
        pending.zip(decisions).forEachIndexed { i, (email, decision) ->
            decision.secondOpinion?.let { repository.recordAnalysis(email, it, false) }
            val resolved = resolveCompany(userId, decision.applied, companyCache)
            // On a first parse, markUnseen is false.
            repository.recordAnalysis(email, resolved, true, classifier.version, markUnseen = !firstParse)
            if (resolved.isJobRelated) jobRelated++
            if (decision.secondOpinion != null) secondOpinions++
            onProgress(ProcessPhase.UPDATING, i + 1, totalSteps)
        }
        // Re-apply manual applications, edits, archives and status corrections now that
        // all updates are written.
        repository.reapplyManualApplications(userId)
        // These run after every analysis is written, so user changes are applied over the new
        // results.
        repository.reapplyEdits(userId)
        repository.reapplyArchives(userId)
        repository.reapplyStatusCorrections(userId)

        // Final report: every step is done.
        onProgress(ProcessPhase.UPDATING, totalSteps, totalSteps)
        return ProcessResult(pending.size, jobRelated, secondOpinions)
    }

    /**
     * Maps [analysis]'s company onto one of the user's existing company names when the AI
     * client matches it to one. Results are cached per company key in [cache]. When no name
     * matches, or no AI client is available, the extracted name stays.
     */
    private suspend fun resolveCompany(
        userId: String,
        analysis: EmailAnalysis,
        cache: MutableMap<String, String?>,
    ): EmailAnalysis {
        val client = classifier.aiClient ?: return analysis
        val extracted = analysis.company?.let(AppMatching::decodeEntities)
        if (extracted == null || !analysis.isJobRelated) return analysis
        // A company that is already tracked needs no matching.
        if (repository.hasCompany(userId, extracted)) return analysis
        val key = AppMatching.companyKey(extracted)
        // The cache also stores null for "asked, no match", so containsKey is what stops a repeat
        // call for that key.
        if (cache.containsKey(key)) {
            return cache[key]?.let { analysis.copy(company = it) } ?: analysis
        }
        // No call is made when there are no company names to match against.
        val names = repository.companyNames(userId)
        val resolved =
            if (names.isEmpty()) null
            else runCatching {
                // Matching calls share the same spacing as classification requests.
                aiPacer.await()
                client.matchCompany(extracted, names)
            }.getOrNull()
        cache[key] = resolved
        return resolved?.let { analysis.copy(company = it) } ?: analysis
    }

    /**
     * Re-analyzes every locally saved email with a candidate method and records each
     * result. Returns the number of emails processed.
     */
    suspend fun reTest(userId: String, candidate: (EmailInput) -> EmailAnalysis): Int {
        val emails = repository.allEmails(userId)
        for (email in emails) {
            val input = inputFor(email)
            repository.recordAnalysis(email, candidate(input), false)
        }
        return emails.size
    }

    internal suspend fun inputFor(email: EmailRecordEntity): EmailInput {
        return EmailInput(
            from = AppMatching.decodeEntities(email.fromAddress),
            subject = AppMatching.decodeEntities(email.subject),
            // Snippets may carry HTML entities.
            snippet = AppMatching.decodeEntities(email.snippet),
            // Render &nbsp; entities and non-breaking spaces as plain spaces.
            body = repository.emailBody(email.id)?.textBody.orEmpty()
                .replace(Regex("&nbsp;?|\u00A0"), " "),
            labels = email.labels,
            receivedAt = email.receivedAt,
        )
    }

    /** Spaces requests by [minIntervalMs]; reserves the next slot before sleeping. */
    internal class Pacer(private val minIntervalMs: Long) {
        /**
         * Starts at 0, so the first call never waits.
         */
        private var nextAllowedAt = 0L
        fun await() {
            val wait: Long
            // The slot is reserved under the lock and the sleep happens outside it. With 1300 ms,
            // two calls at t=0 get waits of 0 and 1300, and the next slot opens at 2600.
            synchronized(this) {
                val now = System.currentTimeMillis()
                val slot = maxOf(now, nextAllowedAt)
                nextAllowedAt = slot + minIntervalMs
                wait = slot - now
            }
            // This blocks the calling thread rather than suspending.
            if (wait > 0) Thread.sleep(wait)
        }
    }
}
