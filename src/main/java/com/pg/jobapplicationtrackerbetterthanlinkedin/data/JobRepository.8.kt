package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import androidx.room.withTransaction
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.EmailBodyDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.EmailRecordDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.StatusEventDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.UserUpdateDao

class JobRepository(
    private val db: JobTrackerDatabase,
    private val applications: ApplicationDao,
    private val emails: EmailRecordDao,
    private val bodies: EmailBodyDao,
    private val events: StatusEventDao,
    private val userUpdates: UserUpdateDao,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    /**
     * Job links found in an application's tracked emails (at most 8), plus a
     * digest of its latest emails (subject, sender, snippet).
     */
    suspend fun jobHintsForApplication(applicationId: Long): Pair<List<String>, String> {
        val app = applications.getById(applicationId) ?: return emptyList<String>() to ""
        val rows = emails.allForUser(app.userId).filter { it.applicationId == applicationId }
            .sortedBy { it.receivedAt }
        val urlRegex = Regex("""https?://[^\s"'<>)\]]+""")
        val jobish = Regex("greenhouse\\.io|lever\\.co|myworkdayjobs|workday|ashbyhq|smartrecruiters|workable|" +
            "bamboohr|icims|jobvite|linkedin\\.com/(comm/)?jobs|naukri|instahyre|wellfound|iimjobs|hirist|" +
            "/careers?|/jobs?/|/job/|jobid|job_id|gh_jid", RegexOption.IGNORE_CASE)
        val noise = Regex("unsubscribe|preferences|privacy|/help|support|\\.(png|jpe?g|gif)", RegexOption.IGNORE_CASE)
        // Insertion order follows the oldest email first, so take(8) keeps the earliest eight
        // distinct links.
        val links = LinkedHashSet<String>()
        for (r in rows) {
            val body = bodies.get(r.id)
            // HTML bodies escape "&" in hrefs, so "?a=1&amp;b=2" becomes "?a=1&b=2" and matches
            // its plain-text copy in the set.
            val text = listOfNotNull(body?.textBody, body?.htmlBody).joinToString(" ").replace("&amp;", "&")
            for (m in urlRegex.findAll(text)) {
                // Drops sentence punctuation after a link, e.g. "…/jobs/12." gives "…/jobs/12".
                val u = m.value.trimEnd('.', ',', ';')
                // Noise is checked first, so a job link that also matches the noise pattern, such
                // as one containing "privacy", is dropped.
                if (noise.containsMatchIn(u)) continue
                // Deduplication applies to the 400-char value, so two long links sharing that
                // prefix count once.
                if (jobish.containsMatchIn(u)) links += u.take(400)
            }
        }
        // Rows are sorted oldest first, so these are the six newest emails.
        val snippets = rows.takeLast(6).joinToString("\n") { "${it.subject} | ${it.fromAddress} | ${it.snippet.take(200)}" }
        return links.take(8) to snippets
    }

    /** Compact app context for the coach (status, dates, status history, own notes). Never raw bodies. */
    suspend fun coachContext(applicationId: Long): String {
        val app = applications.getById(applicationId) ?: return ""
        // Locale.US keeps month names stable. The device's default time zone sets the day.
        val fmt = java.text.SimpleDateFormat("d MMM yyyy", java.util.Locale.US)
        val sb = StringBuilder()
        sb.append("Current status: ").append(app.currentStatus.label).append('\n')
        app.nextStep?.let { sb.append("Next step: ").append(it).append('\n') }
        // A date that has already passed is left out.
        app.nextStepExpiresAt?.takeIf { it > now() }?.let { sb.append("Upcoming date: ").append(fmt.format(java.util.Date(it))).append('\n') }
        sb.append("History:\n")
        events.allForUser(app.userId).filter { it.applicationId == applicationId }
            .sortedBy { it.occurredAt }.forEach {
                sb.append("- ").append(fmt.format(java.util.Date(it.occurredAt))).append(": ").append(it.toStatus.label)
                if (it.summary != null) sb.append(" (").append(it.summary).append(')')
                sb.append('\n')
            }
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
        // The helper's writes commit or roll back together.
        return db.withTransaction {
            addApplicationManuallyTransaction(
                userId = userId,
                company = company,
                role = role,
                status = status,
                appliedAt = appliedAt,
                note = note,
            )
        }
    }
}
