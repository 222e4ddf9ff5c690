package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgePriority
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Pure rule engine turning "this application moved to state X" into zero or more
 * nudges. When a status change describes an *upcoming event* (most importantly an
 * interview), the nudge is tied to THAT date, not to "X days since application".
 *
 * Everything is deterministic and time-parameterised, so every branch (past
 * interview, upcoming interview, no date, stale application, …) can be tested
 * without mocking the clock.
 *
 * IN_REVIEW, REJECTED and WITHDRAWN produce no nudges.
 */
object NudgeRules {

    /**
     * The 1000L makes the arithmetic Long: 30 * DAY is 2,592,000,000 ms, beyond Int's maximum of
     * 2,147,483,647.
     */
    private const val DAY = 24 * 60 * 60 * 1000L
    private const val HOUR = 60 * 60 * 1000L

    const val FOLLOW_UP_AFTER_DAYS = 7

    /**
     * Nudges generated when an application reaches [status]. [eventAt] is the
     * event date extracted from the email (used for INTERVIEW and OFFER).
     */
    fun forStatusChange(
        status: ApplicationStatus,
        company: String,
        role: String,
        occurredAt: Long,
        now: Long,
        eventAt: Long? = null,
    ): List<NudgeDraft> {
        // Negative when occurredAt is after now, which passes every age cut-off below.
        val age = now - occurredAt
        // Must match the placeholder role checked in HybridClassifier; any other text appears
        // verbatim in messages.
        val theRole = if (role == RuleClassifier.UNKNOWN_ROLE) "the role" else role
        return when (status) {
            // A week after applying, suggest a follow-up; applications older than
            // 30 days get none.
            ApplicationStatus.APPLIED -> if (age > 30 * DAY) emptyList() else listOf(
                NudgeDraft(
                    type = NudgeType.FOLLOW_UP,
                    title = "Follow up with $company",
                    message = "It's been a week since you applied for $theRole. " +
                        "If you haven't heard back, a short, polite follow-up to the " +
                        "recruiter can help.",
                    priority = NudgePriority.NORMAL,
                    showAfter = occurredAt + FOLLOW_UP_AFTER_DAYS * DAY,
                    dueAt = occurredAt + 30 * DAY,
                    suggestedAction = "draft_follow_up",
                ),
            )

            // No nudge while in review, after a rejection or after a withdrawal.
            ApplicationStatus.IN_REVIEW,
            ApplicationStatus.REJECTED,
            ApplicationStatus.WITHDRAWN -> emptyList()

            // Interview nudges key off eventAt, not the age of the status change.
            ApplicationStatus.INTERVIEW -> interviewNudges(company, theRole, occurredAt, now, eventAt)

            // The deadline is eventAt only while it lies ahead; a past or missing date falls back
            // to 21 days after occurredAt, e.g. an offer on day 0 is due on day 21.
            ApplicationStatus.OFFER -> {
                // Offers older than 30 days get no nudge.
                if (age > 30 * DAY) emptyList()
                else listOf(
                    NudgeDraft(
                        type = NudgeType.RESPOND_TO_OFFER,
                        title = "Respond to $company's offer",
                        message = if (eventAt != null && eventAt > now)
                            "Review the offer for $theRole and reply by ${formatEventDate(eventAt)}."
                        else
                            "Review the offer for $theRole, compare it with your other " +
                                "options and reply before the deadline.",
                        priority = NudgePriority.HIGH,
                        showAfter = now,
                        dueAt = eventAt?.takeIf { it > now } ?: (occurredAt + 21 * DAY),
                    ),
                )
            }
        }
    }

    private fun interviewNudges(
        company: String,
        theRole: String,
        occurredAt: Long,
        now: Long,
        eventAt: Long?,
    ): List<NudgeDraft> {
        // No date in the email: ask the user instead of guessing.
        if (eventAt == null) {
            // Undated interviews stop prompting after 14 days, while the prompt stays due until
            // day 21.
            if (now - occurredAt > 14 * DAY) return emptyList()
            return listOf(
                NudgeDraft(
                    type = NudgeType.CONFIRM_INTERVIEW_DONE,
                    title = "Have you had your $company interview yet?",
                    message = "The email didn't say when the interview for $theRole is. " +
                        "Let us know, so we only remind you about things that still matter.",
                    priority = NudgePriority.NORMAL,
                    showAfter = now,
                    dueAt = occurredAt + 21 * DAY,
                ),
            )
        }

        // Only the upcoming branch uses this; a past interview's confirm nudge shows at now
        // instead.
        val confirmAt = eventAt + 2 * HOUR // two hours after the interview starts

        // An event exactly at now counts as past, giving a single confirm nudge shown immediately.
        if (eventAt > now) {
            // Upcoming interview: a prep nudge for now, and a confirm-done nudge
            // for shortly after the interview.
            return listOf(
                NudgeDraft(
                    type = NudgeType.PREPARE_INTERVIEW,
                    title = "Prepare for your $company interview",
                    message = "It's on ${formatEventDate(eventAt)}. Research $company and " +
                        "practise answers for $theRole.",
                    priority = NudgePriority.HIGH,
                    showAfter = now,
                    dueAt = eventAt,
                    suggestedAction = "open_ai_coach",
                ),
                NudgeDraft(
                    type = NudgeType.CONFIRM_INTERVIEW_DONE,
                    title = "Did your $company interview happen?",
                    message = "It was scheduled for ${formatEventDate(eventAt)}. If it " +
                        "went ahead, a short thank-you note to the interviewer helps.",
                    priority = NudgePriority.NORMAL,
                    showAfter = confirmAt,
                    dueAt = eventAt + 7 * DAY,
                    suggestedAction = "draft_thank_you",
                ),
            )
        }

        // Past interview: ask whether it happened, for up to a week afterwards.
        if (now - eventAt > 7 * DAY) return emptyList()
        // Same due date as the upcoming branch's confirm nudge: an interview 3 days ago gives a
        // nudge shown now and due in 4 days.
        return listOf(
            NudgeDraft(
                type = NudgeType.CONFIRM_INTERVIEW_DONE,
                title = "Did your $company interview happen?",
                message = "It was scheduled for ${formatEventDate(eventAt)}. If it went " +
                    "ahead, a short thank-you note to the interviewer helps.",
                priority = NudgePriority.NORMAL,
                showAfter = now,
                dueAt = eventAt + 7 * DAY,
                suggestedAction = "draft_thank_you",
            ),
        )
    }

    /**
     * Built per call because SimpleDateFormat is not thread-safe; the text follows the device's
     * default locale and time zone.
     */
    private fun formatEventDate(epochMillis: Long): String =
        SimpleDateFormat("EEE d MMM, h:mm a", Locale.getDefault()).format(Date(epochMillis))
}
