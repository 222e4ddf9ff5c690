package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import android.content.Context
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.AppMatching
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordDao
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity
import kotlin.math.abs

class JobRepository(context: Context) {
    internal val mailStore: MailStore = MailStore.get(context)
    internal val gmail = GmailApi(context)
    internal val applications: ApplicationDao = mailStore.applicationDao()
    internal val emails: EmailRecordDao = mailStore.emailRecordDao()
    internal val corrections: CorrectionDao = mailStore.correctionDao()

    companion object {
        // How far back a new email may be and still be grouped with an existing application
        // when there is no thread and no exact role match.
        const val MATCH_WINDOW_MS = 14L * 24 * 60 * 60 * 1000

        // Placeholder role key for emails that name a company but no role — an application
        // confirmation, say. A later email with a real role can merge into it.
        private const val UNKNOWN_ROLE_KEY = "#unknown"
    }

    data class ManualEdit(
        val company: String? = null,
        val role: String? = null,
        val appliedAt: Long? = null,
    )

    /** Where to put an application's location pin. */
    sealed interface MapPinPlacement {
        /** Treat it as remote: no pin, keep it off the map. */
        data object Remote : MapPinPlacement

        /** Pin it at a city-level place. */
        data class City(val query: String) : MapPinPlacement

        /** Pin it at exact coordinates the user picked by tapping the map. */
        data class Exact(val lat: Double, val lng: Double) : MapPinPlacement
    }

    data class NewApplication(
        val company: String,
        val role: String,
        val status: Status = Status.APPLIED,
        val appliedAt: Long = System.currentTimeMillis(),
        val location: String? = null,
        val sourceUrl: String? = null,
        val isManual: Boolean = true,
    )

    data class SyncResult(
        val added: Int,
        val gmailConnected: Boolean,
    )

    data class RejectionInput(
        val company: String,
        val reason: String?,
        val messageId: String?,
        val threadId: String?,
    )

    data class RejectionSummary(
        val mostReferenced: List<Pair<String, Int>>,
        val recent: List<EmailRecordEntity>,
    )

    data class ApplicationEmailThread(
        val threadId: String?,
        val subject: String?,
        val emails: List<EmailRecordEntity>,
    )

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
        /**
         * The thread's application is used only if its company still matches, so a thread that
         * drifts to a different company is matched afresh.
         */
        byId[fromThread]?.takeIf { AppMatching.sameCompanyName(it.company, company) }?.let {
            return followMerges(byId, it)
        }

        val sameCompany = all.filter { AppMatching.sameCompanyName(it.company, company) }
        if (sameCompany.isEmpty()) return null

        // 2. Exact role match: unambiguous.
        sameCompany.firstOrNull { it.roleKey == roleKey }?.let { return followMerges(byId, it) }

        /**
         * Steps 3 and 4 consider only rows that are neither merged away nor archived, so their
         * results need no merge-following.
         */
        val active = sameCompany.filter { app -> app.mergedIntoId == null && app.archivedAt == null }

        // 3. Enriched role: an email that names a role only merges with something it plainly
        //    belongs to — a related role, or the role-less placeholder closest in time.
        if (roleKnown) {
            active.firstOrNull { AppMatching.sameRole(it.roleKey, roleKey) }?.let { return it }
            // Picks the nearest placeholder however far apart the dates are. Returns null when
            // there is none, and the email then matches nothing.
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
        repeat(5) {
            // Stops at the first row that is not merged, or whose target is not among this user's
            // rows. After five hops the row it reached is returned even if it is still merged.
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
        var c = company
        var r = role
        var guard = 0
        // At most five rewrites, so a chain of corrections (or a cycle between them) can't loop
        // forever. The loop stops early when no correction fits or a rewrite changes nothing.
        while (guard++ < 5) {
            val key = AppMatching.roleKey(r)
            val unknownRole = r == "Role not specified"
            // The last matching entry in the list wins. A correction with no from-role matches any
            // role at that company, and a "Role not specified" input matches any correction for
            // the company.
            val merge = merges.lastOrNull { m ->
                AppMatching.sameCompanyName(m.fromCompany!!, c) &&
                    (unknownRole || m.fromRole == null ||
                        (m.fromRole != "Role not specified" &&
                            (AppMatching.roleKey(m.fromRole) == key ||
                                AppMatching.sameRole(AppMatching.roleKey(m.fromRole), key))))
            } ?: break
            val nc = merge.toCompany!!
            // If the role is the placeholder, or the correction names no target role, only the
            // company is rewritten.
            val nr = if (unknownRole || merge.toRole == null) r else merge.toRole
            // A correction that maps onto itself would otherwise repeat until the guard runs out.
            if (nc == c && nr == r) break
            c = nc; r = nr
        }
        return Pair(c, r)
    }

}
