package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Resolves event dates to epoch millis: ISO-8601 values and the date in a
 * calendar invitation's subject line. Every unparseable value resolves to null.
 */
object EventDates {

    /** Offset from midnight to 23:59, used for dates that carry no time. */
    private const val END_OF_DAY_MS = 86_400_000L - 60_000

    private val ISO_WITH_TIME = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mmXXX",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm",
    )

    /**
     * Epoch millis for an ISO-8601 datetime, or null when [value] is blank or
     * unparseable.
     *
     * A bare `yyyy-MM-dd` resolves to the end of that day rather than midnight.
     */
    fun parseIso(value: String?, timeZone: TimeZone = TimeZone.getDefault()): Long? {
        val text = value?.trim().orEmpty()
        if (text.isEmpty()) return null
        for (pattern in ISO_WITH_TIME) parse(text, pattern, timeZone)?.let { return it }
        // Time patterns are tried first. A bare 2024-05-01 gives midnight plus 86_340_000 ms,
        // which is 23:59 that day.
        return parse(text, "yyyy-MM-dd", timeZone)?.plus(END_OF_DAY_MS)
    }

    private fun parse(text: String, pattern: String, timeZone: TimeZone): Long? = try {
        // A fresh formatter is built per call because SimpleDateFormat is not thread-safe.
        // Non-lenient parsing rejects dates like 2024-02-30.
        SimpleDateFormat(pattern, Locale.US).apply {
            isLenient = false
            this.timeZone = timeZone
        }.parse(text)?.time
    } catch (_: ParseException) {
        null
    } catch (_: IllegalArgumentException) {
        null
    }

    /**
     * The date, and optionally the time, in a calendar invitation's subject,
     * following the `@`.
     */
    private val CALENDAR_SUBJECT = Regex(
        """@\s+(?:[A-Za-z]{3},?\s+)?([A-Za-z]{3,9})\s+(\d{1,2}),?\s+(\d{4})(?:\s+(\d{1,2})(?::(\d{2}))?\s*([ap]m))?""",
        RegexOption.IGNORE_CASE,
    )

    /** A GMT offset in the subject, e.g. "(GMT-07:00)" or "(GMT+05)". */
    private val GMT_OFFSET = Regex("""\(GMT([+-]\d{1,2})(?::?(\d{2}))?\)""", RegexOption.IGNORE_CASE)

    fun isCalendarInvite(subject: String): Boolean =
        subject.trim().contains(Regex("""^(updated |new event: |)invitation:""", RegexOption.IGNORE_CASE))

    /** Start time when [subject] is an invitation with a date in it, else null.
     * A date without a time resolves to the end of that day. */
    fun fromCalendarSubject(
        subject: String,
        defaultZone: TimeZone = TimeZone.getDefault(),
    ): Long? {
        val m = CALENDAR_SUBJECT.find(subject) ?: return null
        val (monRaw, dayRaw, yearRaw, hourRaw, minRaw, ampmRaw) = m.destructured
        // Months are matched on their first three letters, so Sept and September both give 8. A
        // non-month name yields null.
        val month = MONTHS.indexOf(monRaw.take(3).lowercase(Locale.ROOT))
        if (month < 0) return null
        // (IST) maps to Asia/Kolkata; otherwise a GMT offset in the subject
        // overrides the default zone.
        val zone = when {
            // This is checked before GMT_OFFSET, so a subject with both uses Asia/Kolkata.
            IST.containsMatchIn(subject) -> TimeZone.getTimeZone("Asia/Kolkata")
            GMT_OFFSET.containsMatchIn(subject) -> GMT_OFFSET.find(subject)!!.let { o ->
                val sign = if (o.groupValues[1].startsWith("-")) "" else "+"
                val hours = o.groupValues[1].removePrefix("+")
                val minutes = o.groupValues[2].ifBlank { "00" }
                TimeZone.getTimeZone("GMT$sign$hours:$minutes")
            }
            else -> defaultZone
        }
        val cal = Calendar.getInstance(zone).apply {
            // clear() drops the current time of day, so the date starts at midnight in zone.
            clear()
            set(yearRaw.toInt(), month, dayRaw.toInt())
        }
        if (hourRaw.isBlank()) return cal.timeInMillis + END_OF_DAY_MS // all-day: the whole day
        // hour % 12 maps 12 am to 0 and 12 pm to 12. The regex only captures an hour together with
        // am or pm.
        var hour = hourRaw.toInt() % 12
        if (ampmRaw.lowercase(Locale.ROOT) == "pm") hour += 12
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minRaw.ifBlank { "0" }.toInt())
        return cal.timeInMillis
    }

    private val MONTHS = listOf("jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec")
    private val IST = Regex("""\(IST\)""")
}
