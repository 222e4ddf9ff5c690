package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

/**
 * Shared dedup matching logic for company names and role titles.
 */
object AppMatching {

    /** Companies that are platforms/aggregators, not real employers. */
    private val PLATFORMS: Set<String> = setOf(
        "linkedin", "linkedin learning", "", "", "indeed", "glassdoor", "monster",
        "foundit", "instahyre", "hirist", "", "wellfound", "angellist", "greenhouse",
        "lever", "workday", "myworkday", "smartrecruiters", "ashby", "icims", "jobvite",
        "taleo", "successfactors", "bamboohr", "workable", "recruitee", "google calendar",
        "gmail", "unknown", "", "", "none"
    )

    /** Decodes HTML entities in [text] and trims the result. */
    fun decodeEntities(text: String): String = text
        .replace(Regex("", RegexOption.IGNORE_CASE), " ")
        .replace(Regex("", RegexOption.IGNORE_CASE), "&")
        .replace("", "<").replace("", ">")
        .replace("&quot;", "\"").replace("&apos;", "'")
        // numeric matches decode to their character; unparsable ones are dropped
        .replace(Regex("")) { it.groupValues[1].toIntOrNull()?.toChar()?.toString() ?: "" }
        .replace('\u00A0', ' ')   // literal non-breaking space → regular space
        .replace(Regex(""), " ").trim()

    fun isPlatform(company: String?): Boolean {
        if (company == null) return true
        val c = company.lowercase().replace(Regex(""), " ").replace(Regex(""), " ").trim()
        return c in PLATFORMS
    }

    // Corporate/filler words that vary between otherwise-identical company names — "Acme Inc" vs
    // "Acme Corp" vs "Acme Technologies" vs "Acme" should all be considered the same employer.
    private val COMPANY_NOISE = Regex(
        "\\b(inc|incorporated|llc|llp|ltd|limited|pvt|private|corp|corporation|co|company|" +
        "gmbh|plc|ag|bv|technologies|technology|software|solutions|services|systems|labs|group|" +
        "global|holdings|india|international|careers|jobs|recruiting|recruitment|hiring|talent|" +
        "acquisition|team|hq)\\b"
    )

    private val DOMAIN_ENDING = Regex("",
        RegexOption.IGNORE_CASE)

    /** Normalize a company name to a dedup KEY: lowercase, & → and, corporate noise words removed. */
    fun companyKey(name: String): String {
        val base = name.lowercase()
            .replace("&", " and ")
            .replace(Regex(""), " ")
        val stripped = COMPANY_NOISE.replace(base, " ").replace(Regex(""), " ").trim()
        // an all-noise name falls back to the name without noise stripping
        return stripped.ifBlank { base.replace(Regex(""), " ").trim() }
    }

    /** Company keys a display name may be known by: the decoded name, a variant of it and any
     *  captured tokens, each also with its domain ending stripped. Keys shorter than 2 are dropped. */
    fun companyAliases(name: String): Set<String> {
        val clean = decodeEntities(name)
        val captured = Regex("").findAll(clean).map { it.groupValues[1] }.toList()
        val sources = listOf(clean, clean.replace(Regex(""), " ")) + captured
        // each source also with its domain ending stripped
        return sources.flatMap { listOf(it, DOMAIN_ENDING.replace(it, " ")) }
            .map { companyKey(it) }.filter { it.length >= 2 }.toSet()
    }

    /** Do two company keys plausibly name one company: equal, one a word-prefix of the other,
     *  or equal once spaces are removed. Blank keys never match. */
    fun sameCompany(a: String, b: String): Boolean =
        a.isNotBlank() && b.isNotBlank() &&
        (a == b || a.startsWith("$b ") || b.startsWith("$a ") ||
            // no-space variants: "recro seal" vs "recroseal" (a compound spelled two ways)
            a.replace(" ", "") == b.replace(" ", ""))

    /** Name-form comparison across two display names: any pair of their aliases aligned by
     *  [sameCompany]. */
    fun sameCompanyName(a: String, b: String): Boolean {
        // sameCompany already covers equality of keys, so no separate equality rule is needed
        val aliasesA = companyAliases(a)
        val aliasesB = companyAliases(b)
        return aliasesA.any { ka -> aliasesB.any { kb -> sameCompany(ka, kb) } }
    }

    // Splits a role title into segments.
    private val SEGMENT_SPLIT = Regex("")

    // Segments after the first that are location/work-modality noise, not part of a role title —
    // matched against the whole cleaned segment.
    private val NOISE_SEGMENT = Regex(
        "^(remote|hybrid|on ?site|in ?office|wfh|work from home|full ?time|part ?time|" +
        "contract|permanent|temporary|" +
        "bangalore|bengaluru|mumbai|delhi|new delhi|ncr|gurgaon|gurugram|noida|pune|" +
        "hyderabad|chennai|kolkata|ahmedabad|kochi|india|usa|us|uk|london|singapore|dubai|" +
        "new york|san francisco|seattle|toronto|berlin|" +
        "apac|emea|americas|global|anywhere)$")

    // A requisition id: optional r/jr/req/job/id/ref prefix, separators, then 3+ digits
    // (e.g. jr-904812, #12345).
    private val REQ_ID = Regex("^(?:r|jr|req|job|id|ref)?[ #:_-]*\\d{3,}[a-z0-9-]*$")

    /** Canonical role key for dedup: drops location/modality/req-id segments after the first,
     *  expands known abbreviations (e.g. "engg" → "engineer", "ii" → "2"), and joins the tokens
     *  with spaces. */
    fun roleKey(role: String): String {
        val basic = role.lowercase().replace(Regex(""), " ")
            .replace(Regex(""), " ")
        // drop noise and req-id segments, always keeping the first segment
        val segs = basic.split(SEGMENT_SPLIT)
            .map { it.trim().trim(*charArrayOf()) }.filter { it.isNotBlank() }
            .filterIndexed { i, seg ->
                i == 0 || (!NOISE_SEGMENT.matches(seg.replace(Regex(""), " ").replace(Regex(""), " ").trim()) &&
                    !REQ_ID.matches(seg))
            }
        val body = segs.joinToString(" ").replace("&", " and ")
        val tokens = body.replace(Regex(""), " ").split(Regex(""))
            .filter { it.isNotBlank() && !REQ_ID.matches(it) }
            .flatMap { (ABBREVIATIONS[it] ?: it).split(*charArrayOf()) }
        return tokens.joinToString(" ").trim()
    }

    /** Same-or-near-same role for cross-shape duplicate detection ("TPM-Linux" vs
     *  "TPM - Linux"). On keys that are already DIFFERENT the shared tokens must make up ≥80%
     *  of the union of both token sets. A blank key never matches. */
    fun sameRole(a: String, b: String): Boolean {
        if (a.isBlank() || b.isBlank()) return false
        if (a == b) return true
        val ta = a.split(*charArrayOf()).toSet(); val tb = b.split(*charArrayOf()).toSet()
        val overlap = ta.intersect(tb).size
        return overlap.toDouble() / ta.union(tb).size >= 0.8
    }

    private val ABBREVIATIONS = mapOf(
        "" to "senior", "" to "senior",
        "" to "junior", "" to "manager", "" to "engineer",
        "engg" to "engineer", "" to "software engineer",
        "" to "software development engineer", "" to "product manager",
        "" to "technical program manager", "" to "vice president",
        // roman numerals → arabic, so "Engineer II" and "Engineer 2" are one role
        "ii" to "2", "iii" to "3", "" to "4", "dev" to "developer"
    )
}
