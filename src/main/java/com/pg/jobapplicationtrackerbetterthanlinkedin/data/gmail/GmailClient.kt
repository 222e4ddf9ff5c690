/*
 * Reads Gmail over its REST API using a bearer token. searchMessageIds collects (message, thread)
 * id pairs across result pages, and getMessage fetches one message in full and flattens it into a
 * GmailMessage. Every request goes through get, which waits on the client's single RequestPacer
 * before the authorized call, so all calls from one instance share one pacing. Bodies come from a
 * recursive walk of the MIME parts: plain text is preferred, with HTML converted by htmlToText as
 * the fallback. The companion holds the query strings meant for searchMessageIds.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail

import android.text.Html
import android.util.Base64
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Minimal read-only Gmail REST client.
 * Bodies are kept as both plain text and HTML; HTML-only messages are converted to text here.
 */
class GmailClient(private val accessToken: String) {

    /** Spaces out requests to the Gmail API. */
    private val pacer = RequestPacer(80)
    /**
     * Reads and writes the pacer's own callback, so a listener set here is the one the pacer
     * invokes, with a Long that the pacer supplies.
     */
    var onSlowDown: ((Long) -> Unit)?
        get() = pacer.onSlowDown
        set(value) { pacer.onSlowDown = value }

    private fun get(url: String): JSONObject {
        // Waiting before each request keeps every call from this client in one paced sequence. The
        // pacer is then handed to getAuthorizedJson along with the token.
        pacer.await()
        return getAuthorizedJson(url, accessToken, pacer)
    }

    /** The signed-in account's email address. */
    fun profileEmail(): String =
        get("$BASE/profile").optString("emailAddress")

    /** Returns up to [maxTotal] (message ID, thread ID) pairs for [query], following pagination. */
    fun searchMessageIds(query: String, maxTotal: Int): List<Pair<String, String>> {
        val out = mutableListOf<Pair<String, String>>()
        var pageToken: String? = null
        do {
            // Each page asks only for what is still missing, capped at 500. With maxTotal 1200 and
            // full pages, the requests are 500, 500, then 200. The do-while always sends at least
            // one request, even when maxTotal is zero.
            val pageSize = minOf(500, maxTotal - out.size)
            val url = buildString {
                append("$BASE/messages?maxResults=$pageSize&q=")
                append(URLEncoder.encode(query, "UTF-8"))
                pageToken?.let { append("&pageToken=").append(URLEncoder.encode(it, "UTF-8")) }
            }
            val response = get(url)
            // A page with no matches has no messages array, so it adds nothing instead of failing.
            val arr = response.optJSONArray("messages")
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    // A missing threadId becomes an empty string, while a missing id throws.
                    out += obj.getString("id") to obj.optString("threadId")
                }
            }
            // optString yields an empty string for an absent token, and ifBlank turns that into
            // null, which ends the loop.
            pageToken = response.optString("nextPageToken").ifBlank { null }
        } while (pageToken != null && out.size < maxTotal)
        return out
    }

    fun getMessage(messageId: String): GmailMessage {
        val msg = get("$BASE/messages/$messageId?format=full")
        val headers = msg.optJSONObject("payload")?.optJSONArray("headers")
        var from = ""
        var subject = ""
        if (headers != null) {
            for (i in 0 until headers.length()) {
                val h = headers.getJSONObject(i)
                // Header names are lowercased, so matching ignores case. If a header repeats, its
                // last value wins.
                when (h.optString("name").lowercase()) {
                    "from" -> from = h.optString("value")
                    "subject" -> subject = h.optString("value")
                }
            }
        }
        val bodies = BodyParts()
        msg.optJSONObject("payload")?.let { collectBodies(it, bodies) }
        val htmlBody = bodies.html?.toString()
        // Plain text is used when it has any non-whitespace content. Otherwise the HTML is
        // converted, and a message with neither gets an empty text body.
        val plainBody = bodies.plain?.toString()?.trim()?.ifEmpty { null }
        val cleanText = plainBody ?: htmlBody?.let { htmlToText(it) } ?: ""
        // receivedAt falls back to 0 when internalDate is missing or not numeric, and labelIds
        // falls back to an empty list.
        return GmailMessage(
            id = msg.getString("id"),
            threadId = msg.optString("threadId"),
            from = from,
            subject = subject,
            snippet = msg.optString("snippet"),
            receivedAt = msg.optString("internalDate").toLongOrNull() ?: 0L,
            labelIds = msg.optJSONArray("labelIds")?.let { arr ->
                (0 until arr.length()).map { arr.getString(it) }
            } ?: emptyList(),
            textBody = cleanText,
            htmlBody = htmlBody,
        )
    }

    /**
     * Walks the MIME tree depth-first, appending every non-attachment text/plain
     * and text/html body to [out].
     */
    private fun collectBodies(part: JSONObject, out: BodyParts) {
        val mime = part.optString("mimeType").lowercase()
        // A part with any filename is treated as an attachment and its body is skipped, but its
        // child parts are still walked.
        val isAttachment = part.optString("filename").isNotBlank()
        val data = part.optJSONObject("body")?.optString("data").orEmpty()
        if (!isAttachment && data.isNotEmpty()) {
            // Builders are created on first use, so null means no part of that type was found.
            // Plain parts are separated by newlines, while HTML parts are joined directly.
            when (mime) {
                "text/plain" -> (out.plain ?: StringBuilder().also { out.plain = it }).append(decode(data)).append('\n')
                "text/html" -> (out.html ?: StringBuilder().also { out.html = it }).append(decode(data))
            }
        }
        // A part's own body is appended before its children, so the text follows the order of the
        // tree.
        part.optJSONArray("parts")?.let { arr ->
            for (i in 0 until arr.length()) collectBodies(arr.getJSONObject(i), out)
        }
    }

    /**
     * Decoded with the URL-safe base64 alphabet and read as UTF-8, whatever charset the part
     * declares.
     */
    private fun decode(data: String): String =
        String(Base64.decode(data, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING), Charsets.UTF_8)

    /** Accumulated plain-text and HTML bodies of a message. */
    private class BodyParts {
        // Stays null until a matching part is seen, which is what lets getMessage choose its
        // fallback.
        var plain: StringBuilder? = null
        var html: StringBuilder? = null
    }

    companion object {
        private const val BASE = "https://gmail.googleapis.com/gmail/v1/users/me"
        /**
         * Case-insensitive, and dot matches newlines. The backreference requires the closing tag
         * to match the opening one, and the lazy match stops at the first such tag.
         */
        private val styleOrScript = Regex("""(?is)<(style|script|head)[^>]*>.*?</\1>""")

        /** Converts an HTML body to plain text, dropping style, script and head blocks. */
        fun htmlToText(html: String): String {
            // Each removed block becomes a space, so the text on either side does not run
            // together.
            val cleaned = styleOrScript.replace(html, " ")
            // After conversion, runs of spaces, tabs and non-breaking spaces shrink to one space.
            // Three or more line breaks separated only by whitespace shrink to one blank line, so
            // "a\n\n\n\nb" becomes "a\n\nb".
            val plain = Html.fromHtml(cleaned, Html.FROM_HTML_MODE_LEGACY).toString()
                .replace('\uFFFC', ' ')                      // image placeholders
                .replace(Regex("""[ \t\u00A0]+"""), " ")
                .replace(Regex("""\n\s*\n\s*\n+"""), "\n\n") // collapse runs of blank lines
            return plain.trim()
        }

        /**
         * Job-application search: last 60 days, no promotions, social or chats,
         * matching common application phrases or applicant-tracking senders.
         */
        const val JOB_EMAIL_QUERY =
            "newer_than:60d -category:promotions -category:social -in:chats " +
                "(\"thank you for applying\" OR \"thanks for applying\" OR \"your application\" " +
                "OR \"application received\" OR \"we received your application\" " +
                "OR \"next steps\" OR interview OR \"offer letter\" OR \"job offer\" " +
                "OR unfortunately OR \"not moving forward\" OR \"other candidates\" " +
                "OR candidacy OR recruiter " +
                "OR from:greenhouse.io OR from:lever.co OR from:myworkdayjobs.com " +
                "OR from:workday.com OR from:smartrecruiters.com OR from:ashbyhq.com " +
                "OR from:icims.com OR from:jobvite.com OR from:naukri.com OR from:linkedin.com)"

        /** Unfiltered variant: all mail from the last 60 days except chats. */
        const val ALL_EMAIL_QUERY = "newer_than:60d -in:chats"
    }
}
