package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.EmailAnalysis
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EventSource
/**
 * Offline, rule-based email classifier. Matches the most common English
 * phrasings of each status. Deliberately conservative: ambiguous emails are
 * classed as not job-related rather than stored as wrong data.
 */
object RuleClassifier {

    const val VERSION = "rules-v6"
    const val UNKNOWN_ROLE = "Role not specified"

    // Calendar invites whose title reads like an interview are treated as
    // interviews.
    private val CALENDAR_INTERVIEW = Regex("""\b(interview\w*|screening|phone screen|technical round|hr round|round \d)\b""")

    // Job-search vocabulary used by the [looksJobRelated] pre-filter.
    private val APPLICATION_WORDS = Regex("""\b(application|applied|applying|candidate|candidacy|interview\w*|recruit\w*|hiring manager|offer letter)\b""")

    // Job vocabulary an email must contain before a status phrase counts in
    // [classify].
    private val JOB_CONTEXT = Regex("""\b(application|applied|applying|apply|position|role|candidate|candidacy|interview|recruit\w*|hiring|resume|résumé|cv|job|opening|offer letter|talent acquisition)\b""")

    // --- Rejection ---
    private val REJECTED = listOf(
        "regret to inform",
        "not be moving forward",
        "not moving forward",
        "won't be moving forward",
        "will not be moving forward",
        "decided not to move forward",
        "decided to move forward with other",
        "decided to proceed with other",
        "move forward with other candidates",
        "proceed with other candidates",
        "pursue other candidates",
        "other candidates whose",
        "not been selected",
        "were not selected",
        "not to proceed with your",
        "will not be proceeding",
        "position has been filled",
        "no longer under consideration",
        "unable to offer you",
        "not able to offer you",
        "not a match at this time",
        "we have decided to go with another",
        "not be able to take your application forward",
        "not able to take your application forward",
        "unable to take your application forward",
        "not take your application forward",
        "not be able to move ahead",
        "unable to move ahead",
        "not be moving ahead",
        "decided not to move ahead",
        "not be progressing",
        "won't be progressing",
        "will not be progressing",
        "decided not to progress",
        "not to progress your application",
        "not shortlisted",
        "have not been shortlisted",
        "decided to pursue other",
        "pursue other applicants",
        "move forward with other applicants",
        "other applicants whose",
        "candidates who more closely match",
        "profiles that more closely match",
        "closely aligned with our requirements",
        "does not align with",
        "doesn't align with",
        "do not align with",
        "don't align with",
        "does not quite align",
        "not aligned with",
        "isn't aligned with",
        "is not aligned with",
        "not closely aligned",
        "not a strong match",
        "not a close match",
        "does not match our requirements",
        "doesn't match our requirements",
        "does not meet our requirements",
        "doesn't meet our current requirements",
        "not proceed further",
        "will not proceed",
        "not proceeding with your",
        "cannot proceed with your",
        "can't proceed with your",
        "position has been closed",
        "role has been filled",
        "role has been closed",
        "not successful on this occasion",
        "been unsuccessful",
        "application was unsuccessful",
        "your application has been declined",
        "application status: rejected",
        "status: not selected",
    )

    // Softer rejection wording, checked by [hasNegativeSignal]; never used to
    // classify on its own.
    private val NEGATIVE_SIGNAL = Regex("""\b(unfortunately|regret|sadly|not able to|unable to|won't be|will not|decided not|other candidates|other applicants|not selected|not shortlisted|on file|future opportunities|future openings|best in your (job )?search|not a fit|not the right fit|declined|unsuccessful|align|aligned|not a match)\b""")

    // --- Offer ---
    private val OFFER = listOf(
        "pleased to offer",
        "happy to offer",
        "delighted to offer",
        "excited to offer",
        "extend an offer",
        "extend you an offer",
        "offer of employment",
        "offer letter",
        "job offer",
        "your offer",
        "welcome aboard",
        "accept the offer",
        "accept our offer",
    )

    // --- Interview ---
    // Unambiguous invitation phrases.
    private val INTERVIEW_STRONG = listOf(
        "schedule an interview",
        "schedule your interview",
        "interview invitation",
        "invite you to interview",
        "invitation to interview",
        "invite you for an interview",
        "like to interview you",
        "interview scheduled",
        "interview confirmation",
        "interview has been scheduled",
        "selected for an interview",
        "share your availability",
        "move you forward to",
    )

    // Ambiguous on their own, so a match only counts in a personal message
    // or one without an unsubscribe footer.
    private val INTERVIEW_WEAK = listOf(
        "schedule a call",
        "next round",
        "next stage of the interview",
        "phone screen",
        "technical interview",
        "onsite interview",
        "on-site interview",
        "panel interview",
        "interview with",
        "interview for",
        "interview on",
        "your availability",
        "book a time",
        "calendly.com",
        "shortlisted",
        "rescheduled your interview",
    )

    // A transactional email names the recipient's own application; bulk
    // alerts use generic "jobs for you" language instead.
    private val PERSONAL = Regex("""\b(your (application|candidacy|candidature|profile|resume|résumé|cv|interview)|you applied|you('ve| have) been (shortlisted|selected)|we('d| would) (like|love) to|invite you|your availability|thank(s| you) for (applying|your application|your interest)|applied for|application for)\b""")

    // Gmail category labels for bulk mail
    private val BULK_LABELS = listOf("CATEGORY_PROMOTIONS", "CATEGORY_SOCIAL", "CATEGORY_FORUMS")

    // --- In review ---
    private val IN_REVIEW = listOf(
        "application was viewed",
        "under review",
        "reviewing your application",
        "is being reviewed",
        "currently reviewing",
        "in review",
    )

    // --- Applied ---
    private val APPLIED = listOf(
        // Rejections often open with this exact sentence; the REJECTED phrases
        // are checked first in statusIn, so this is safe here.
        "thank you for applying",
        "thanks for applying",
        "thank you for your application",
        "thanks for your application",
        "received your application",
        "application received",
        "application has been received",
        "application was sent to",
        "application has been submitted",
        "successfully applied",
        "successfully submitted",
        "we have received your",
        "your application to",
        "your application for",
        "thank you for your interest in",
    )

    // An "unfortunately" sentence that goes on to turn the candidate down.
    private val UNFORTUNATELY_REJECTION = Regex("""unfortunately[^.!?]{0,200}?\b(not|unable|won't|cannot|can't|decided)\b[^.!?]{0,120}?(forward|proceed|offer you|selected|consider|other candidat|another candidat)""")

    // Subject-line signals that an email is a bulk job alert/newsletter rather
    // than a message about one of *your* applications. Matched against the
    // subject only.
    private val ALERT_SUBJECTS = listOf(
        "job alert",
        "jobs for you",
        "jobs you may",
        "jobs you might",
        "new jobs",
        "recommended jobs",
        "recommended for you",
        "is hiring",
        "are hiring",
        "jobs matching",
        "matches your",
        "newsletter",
        "webinar",
        "top jobs",
        "job recommendations",
        "apply now",
        "people are viewing",
        // "Software Engineer jobs in <city>"
        "jobs in ",
    )

    // Company-extraction patterns. Every pattern anchors on application
    // wording, and every capture must look like an organisation (see
    // [cleanCompany]); otherwise the company stays null. Earlier patterns
    // win.
    private val COMPANY_PATTERNS = listOf(
        // "application was sent to <Company>"
        Regex("""(?i:application was sent to)\s+([A-Z0-9][\w&'\-]*(?:\.[\w&'\-]+)*(?:[ ](?:[A-Z0-9&][\w&'\-]*(?:\.[\w&'\-]+)*|of|and|the|de)){0,5})"""),
        // "Thanks for applying to <Company>", with an optional
        // "the role at" between the phrase and the company
        Regex("""(?i:thank(?:s| you) for (?:applying|your application|your interest)(?: (?:to|for|in))?)\s+(?i:(?:a |the )?(?:role|position|job)s? (?:at|with)\s+)?([A-Z0-9][\w&'\-]*(?:\.[\w&'\-]+)*(?:[ ](?:[A-Z0-9&][\w&'\-]*(?:\.[\w&'\-]+)*|of|and|the|de)){0,5})"""),
        // "your application to <Company>"
        Regex("""(?i:your application (?:to|at|with))\s+([A-Z0-9][\w&'\-]*(?:\.[\w&'\-]+)*(?:[ ](?:[A-Z0-9&][\w&'\-]*(?:\.[\w&'\-]+)*|of|and|the|de)){0,5})"""),
        Regex("""(?i:(?:position|role|opportunity|opening|offer|career|job)s? (?:at|with))\s+([A-Z0-9][\w&'\-]*(?:\.[\w&'\-]+)*(?:[ ](?:[A-Z0-9&][\w&'\-]*(?:\.[\w&'\-]+)*|of|and|the|de)){0,5})"""),
        Regex("""(?i:interviews? at)\s+([A-Z0-9][\w&'\-]*(?:\.[\w&'\-]+)*(?:[ ](?:[A-Z0-9&][\w&'\-]*(?:\.[\w&'\-]+)*|of|and|the|de)){0,5})"""),
        Regex("""(?i:applying (?:to|at|with))\s+([A-Z0-9][\w&'\-]*(?:\.[\w&'\-]+)*(?:[ ](?:[A-Z0-9&][\w&'\-]*(?:\.[\w&'\-]+)*|of|and|the|de)){0,5})"""),
        Regex("""(?i:interest in)\s+([A-Z0-9][\w&'\-]*(?:\.[\w&'\-]+)*(?:[ ](?:[A-Z0-9&][\w&'\-]*(?:\.[\w&'\-]+)*|of|and|the|de)){0,5})"""),
        // last resorts
        Regex("""(?i:on behalf of)\s+([A-Z0-9][\w&'\-]*(?:\.[\w&'\-]+)*(?:[ ](?:[A-Z0-9&][\w&'\-]*(?:\.[\w&'\-]+)*|of|and|the|de)){0,5})"""),
        Regex("""(?i:the)\s+([A-Z0-9][\w&'\-]*(?:\.[\w&'\-]+)*(?:[ ](?:[A-Z0-9&][\w&'\-]*(?:\.[\w&'\-]+)*|of|and|the|de)){0,5})\s+(?i:(?:recruiting|talent|hiring|people|careers?) team)"""),
        Regex("""([A-Z0-9][\w&'\-]*(?:\.[\w&'\-]+)*(?:[ ](?:[A-Z0-9&][\w&'\-]*(?:\.[\w&'\-]+)*|of|and|the|de)){0,5})\s+(?i:(?:is|are) (?:pleased|happy|delighted|excited) to)"""),
    )

    private val NOT_COMPANY = setOf(
        "", "", "the", "our", "your", "this", "",
        "you", "", "team", "role", "position",
        "job", "jobs", "linkedin", "indeed", "",
        "workday", "greenhouse", "lever", "glassdoor", "monster",
        "careers", "career", "recruiting", "hiring", "",
        "talent", "dear", "", "hello", "thank", "thanks",
        "application", "interview", "offer", "senior", "junior",
        "lead", "manager", "engineer", "product", "software",
        "unfortunately", "congratulations", "please",
        "next", "", "", "",
    )

    private val ATS_DOMAINS = listOf(
        "greenhouse", "lever.co", "workday", "myworkday", "smartrecruiters",
        "", "icims", "jobvite", "linkedin", "", "indeed", "glassdoor",
        "taleo", "successfactors", "bamboohr", "workable", "recruitee",
        "breezy", "jazzhr", "hirist", "instahyre", "foundit", "monster",
        "wellfound", "gmail", "googlemail", "", "outlook", "hotmail",
        "", "icloud", "proton", "", "mailchimp", "sendgrid", "amazonses",
        "mandrill", "hubspot", "beamery", "phenom", "eightfold",
    )

    private val SENDER_NOISE = Regex(
        """(?i)\b(recruiting|recruitment|recruiter|talent acquisition|talent|careers?|hiring|team|jobs?|hr|people|no[- ]?reply|do[- ]?not[- ]?reply|notifications?|via \w+|at)\b"""
    )

    // Personal mail providers: a sender there is a person, not a company.
    private val FREE_MAIL = listOf(
        "gmail", "googlemail", "",
        "outlook", "hotmail", "", "icloud", "proton",
        "", "rediff", "",
    )

    private val ROLE_PATTERNS = listOf(
        // "the position/role of <X>"
        Regex("""(?i)\bthe (?:position|role) of\s+([A-Za-z][\w/&+#().,'\- ]{1,70}?)(?=\s+(?:at|with|in)\b|[.,!:;\n(]|$)"""),
        // "Offer: <X>", "Re: Interview Request - <X> at <Company>"
        Regex("""(?i)^(?:re:\s*)?(?:offer(?: letter)?|interview(?: invitation| request| scheduled)?|application(?: received| update)?)\s*[:\-–|]\s*([A-Za-z][\w/&+#().,'\- ]{1,70}?)(?=\s+(?:at|with|[\-–|])\s|[.,!:;\n(|]|$)"""),
        // "for the <X> position/role"
        Regex("""(?i)\b(?:for|to|as)(?: the| our| a| an)?\s+([A-Za-z][\w/&+#().,'\- ]{1,70}?)\s+(?:position|role|opening|vacancy|job)\b"""),
        // "position: <X>"
        Regex("""(?i)\b(?:position|role|job title|job)\s*[:\-–]\s*([A-Za-z][\w/&+#().,'\- ]{1,70}?)(?=\s+(?:at|with)\b|[.,!;\n(|]|$)"""),
        // "application for/to <role>"
        Regex("""(?i)\bapplication (?:for|to)(?: the)?\s+([A-Za-z][\w/&+#().,'\- ]{1,70}?)(?=\s+(?:at|with|in|position|role)\b|[.,!:;\n(|]|$)"""),
        // "applying for/to <role>"
        Regex("""(?i)\bapplying (?:for|to)(?: the)?\s+([A-Za-z][\w/&+#().,'\- ]{1,70}?)(?=\s+(?:at|with|in|position|role)\b|[.,!:;\n(|]|$)"""),
        // "interview for <role>"
        Regex("""(?i)\binterview for(?: the)?\s+([A-Za-z][\w/&+#().,'\- ]{1,70}?)(?=\s+(?:at|with|in|position|role)\b|[.,!:;\n(|]|$)"""),
    )

    private val ROLE_WORDS = Regex(
        """(?i)\b(engineer|developer|manager|designer|analyst|scientist|architect|lead|director|intern|consultant|specialist|associate|administrator|officer|head|vp|president|executive|coordinator|researcher|writer|marketer|marketing|sales|product|owner|strategist|accountant|recruiter|tester|qa|devops|sre|support|representative|programmer|technician|partner|principal|staff|editor|counsel)\b"""
    )

    private val LEADING_FILLER = Regex(
        """(?i)^(?:.*\b(?:(?:for|to|as)(?: the| our| a| an)?|in (?:the|our|a|an))\s+)|^(?:the|our|a|an)\s+"""
    )

    fun classify(email: EmailInput): EmailAnalysis {
        val subject = email.subject.trim()
        val body = email.body.take(6000)
        val text = "$subject\n${email.snippet}\n$body"
        val lower = text.lowercase()

        if (BULK_LABELS.any { it in email.labels }) {
            return notJob("Gmail filed it under Promotions/Social/Forums")
        }

        val subjectLower = subject.lowercase()
        if (isJobAlertOrMarketing(subjectLower, lower)) {
            return notJob("Job alert or newsletter")
        }

        val bodyIsApplicationRelated = JOB_CONTEXT.containsMatchIn(lower)
        val isCalendarInterview =
            EventDates.isCalendarInvite(subject) &&
                CALENDAR_INTERVIEW.containsMatchIn(subject.lowercase())
        val status = if (isCalendarInterview) ApplicationStatus.INTERVIEW
            else detectStatus(lower, subjectLower) ?: return notJob("No application status found")
        // Status phrases only count when the email also uses job vocabulary; an interview
        // invitation's title is enough on its own.
        if (!bodyIsApplicationRelated && !isCalendarInterview) return notJob("Status words without job context")

        val company = findCompany(subject, body, email.from)
        val role = findRole(subject) ?: findRole(body) ?: UNKNOWN_ROLE

        // A status stated in the subject itself raises confidence
        val fromSubject = subjectLower.let(::statusIn) == status
        return EmailAnalysis(
            isJobRelated = true,
            source = EventSource.RULES,
            analyzerVersion = VERSION,
            company = company,
            role = role,
            status = status,
            summary = summaryFor(status, company),
            nextStep = nextStepFor(status),
            confidence = when {
                company == null -> 0.3
                fromSubject && role != UNKNOWN_ROLE -> 0.9
                fromSubject -> 0.8
                else -> 0.6
            },
            eventAt = if (isCalendarInterview) EventDates.fromCalendarSubject(subject) else null,
        )
    }

    /**
     * Cheap pre-filter: does this email read like one of the user's own
     * application threads?
     */
    fun looksJobRelated(email: EmailInput): Boolean {
        if (BULK_LABELS.any { it in email.labels }) return false
        val lower = (email.subject + "\n" + email.snippet + "\n" + email.body.take(6000))
            .lowercase()
        val subjectLower = email.subject.lowercase()
        if (isJobAlertOrMarketing(subjectLower, lower)) return false
        return PERSONAL.containsMatchIn(lower) || APPLICATION_WORDS.containsMatchIn(lower)
    }

    /**
     * Whether the email contains softer rejection wording ([NEGATIVE_SIGNAL]).
     */
    fun hasNegativeSignal(email: EmailInput): Boolean {
        val lower = (email.subject + "\n" + email.snippet + "\n" + email.body.take(6000))
            .lowercase()
        return NEGATIVE_SIGNAL.containsMatchIn(lower)
    }

    private fun statusIn(lower: String): ApplicationStatus? = when {
        REJECTED.any { it in lower } -> ApplicationStatus.REJECTED
        // An "unfortunately ... not ..." sentence is a rejection unless the
        // email is about rescheduling
        "reschedul" in lower || !UNFORTUNATELY_REJECTION.containsMatchIn(lower) -> when {
        OFFER.any { it in lower } -> ApplicationStatus.OFFER
        INTERVIEW_STRONG.any { it in lower } -> ApplicationStatus.INTERVIEW
        // A weak phrase counts only in a personal message or one without an
        // unsubscribe footer
        INTERVIEW_WEAK.any { it in lower } &&
            (PERSONAL.containsMatchIn(lower) || "unsubscribe" !in lower) -> ApplicationStatus.INTERVIEW
        IN_REVIEW.any { it in lower } -> ApplicationStatus.IN_REVIEW
        APPLIED.any { it in lower } -> ApplicationStatus.APPLIED
        else -> null
        }
        else -> ApplicationStatus.REJECTED
    }

    private fun detectStatus(lower: String, subjectLower: String): ApplicationStatus? {
        val subjectStatus = statusIn(subjectLower)
        val bodyStatus = statusIn(lower)
        // Only a rejection or offer found in the whole text overrides a
        // status stated in the subject.
        if (bodyStatus == ApplicationStatus.REJECTED || bodyStatus == ApplicationStatus.OFFER) {
            return bodyStatus
        }
        return subjectStatus ?: bodyStatus
    }

    private fun isJobAlertOrMarketing(subjectLower: String, lower: String): Boolean {
        if (ALERT_SUBJECTS.any { it in subjectLower }) return true
        // An unsubscribe footer marks bulk mail — but a *personal* message
        // that merely has the standard footer attached must survive.
        return "unsubscribe" in lower && !PERSONAL.containsMatchIn(lower)
    }

    private fun notJob(reason: String) = EmailAnalysis(
        isJobRelated = false,
        source = EventSource.RULES,
        analyzerVersion = VERSION,
        summary = reason,
        confidence = 0.6,
    )

    // The subject is searched with every pattern before the body; the sender
    // is the fallback.
    fun findCompany(subject: String, body: String, from: String): String? {
        // Only look at the first few KB of the body.
        for (region in listOf(subject, body.take(3000))) {
            for (pattern in COMPANY_PATTERNS) {
                val found = pattern.find(region)?.groupValues?.get(1)?.let(::cleanCompany)
                if (found != null) return found
            }
        }
        return companyFromSender(from)
    }

    private fun cleanCompany(raw: String): String? {
        val name = raw.trim().trimEnd(*charArrayOf())
            .replace(Regex("""(\s+(of|and|the|de))+$"""), "")
        val first = name.substringBefore(' ').lowercase()
        if (name.length < 2 || name.lowercase() in NOT_COMPANY || first in setOf("the", "", "", "our", "your")) return null
        // A role noun inside the capture means it caught a job title, not a
        // company.
        if (ROLE_WORDS.containsMatchIn(name)) return null
        return name
    }

    // Derives the company from the sender's display name or address.
    private fun companyFromSender(from: String): String? {
        val display = from.substringBefore('<').trim().trim(*charArrayOf())
        val address = Regex("").find(from)?.groupValues?.get(1) ?: from.trim()
        val local = address.substringBefore('@').lowercase()
        val domain = address.substringAfter('@', "").lowercase()

        // Google Calendar notifications name no employer
        if (domain.endsWith("google.com") && "calendar" in local) return null

        // Workday mail carries the tenant in the local part
        if ("myworkday" in domain && local.isNotBlank() && "reply" !in local) {
            return local.replaceFirstChar { it.uppercase() }
        }

        Regex("").find(display)?.groupValues?.get(1)?.let(::cleanCompany)?.let { return it }

        if (FREE_MAIL.any { it in domain }) return null

        // Shared hiring and mailing platforms: only the display name, once
        // stripped of noise words, can name the employer
        if (ATS_DOMAINS.any { it in domain }) {
            val cleaned = SENDER_NOISE.replace(display, " ")
                .let { Regex("").replace(it, " ") }
                .let { Regex("").replace(it, " ") }
                .trim()
            val namesPlatform = ATS_DOMAINS.any { cleaned.lowercase().contains(it.substringBefore('.')) }
            return if (cleaned.isNotBlank() && !namesPlatform && cleaned.split(*charArrayOf()).size <= 4) {
                cleanCompany(cleaned)
            } else {
                null
            }
        }

        // Otherwise name the company after the sender's domain
        val labels = domain.split(*charArrayOf()).filter { it.isNotBlank() }
        val name = if (labels.size >= 3 && labels[labels.size - 2] in setOf("", "", "", "", "")) {
            labels[labels.size - 3]
        } else {
            labels.getOrNull(labels.size - 2)
        }
        return name?.takeIf { it.length > 1 }?.replaceFirstChar { it.uppercase() }
    }

    fun findRole(text: String): String? {
        // Real role wording sits near the top
        val head = text.take(3000)
        for (pattern in ROLE_PATTERNS) {
            for (match in pattern.findAll(head)) {
                val raw = match.groupValues[1].trim().trimEnd(*charArrayOf())
                val role = LEADING_FILLER.replace(raw, "").trim()
                if (role.split(*charArrayOf()).size in 1..8 && ROLE_WORDS.containsMatchIn(role)) return role
            }
        }
        return null
    }

    // One-line summary per status
    private fun summaryFor(status: ApplicationStatus, company: String?): String {
        val about = company?.let { " from $it" } ?: ""
        return when (status) {
            ApplicationStatus.APPLIED -> "Application confirmation$about"
            ApplicationStatus.IN_REVIEW -> "Application under review$about"
            ApplicationStatus.INTERVIEW -> "Interview request$about"
            ApplicationStatus.OFFER -> "Offer$about"
            ApplicationStatus.REJECTED -> "Rejection$about"
            ApplicationStatus.WITHDRAWN -> "Application withdrawn$about"
        }
    }

    private fun nextStepFor(status: ApplicationStatus) = when (status) {
        ApplicationStatus.APPLIED -> "Wait about a week, then send a polite follow-up"
        ApplicationStatus.IN_REVIEW -> "No action needed yet"
        ApplicationStatus.INTERVIEW -> "Reply with your availability and prepare for the interview"
        ApplicationStatus.OFFER -> "Review the offer and reply before the deadline"
        ApplicationStatus.REJECTED, ApplicationStatus.WITHDRAWN -> "No action needed"
    }
}
