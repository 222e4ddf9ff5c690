// Stand-in for Google's Gmail REST API, for tests and local runs: reads one RFC 822 message file
// (folded headers, encoded words, nested MIME parts, base64 and quoted-printable) into what Gmail's
// API reports about it.
package com.pg.jobapplicationtrackerbetterthanlinkedin.stubs.google

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder
import java.nio.charset.Charset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64

/** One header as Gmail lists it: [name] as written, [value] unfolded with encoded words decoded. */
data class MailHeader(val name: String, val value: String)

/**
 * One MIME part: a leaf with its transfer-decoded [body] bytes, or a multipart container with
 * [children] and an empty body.
 */
class MimePart(
    val headers: List<MailHeader>,
    val mimeType: String,
    val filename: String,
    val charset: Charset,
    val body: ByteArray,
    val children: List<MimePart>,
) {
    /** The last value of header [name], matched case-insensitively, or null. */
    fun header(name: String): String? = headers.lastOrNull { it.name.equals(name, ignoreCase = true) }?.value

    /** This part and every part below it, depth first. */
    fun flatten(): Sequence<MimePart> = sequenceOf(this) + children.asSequence().flatMap { it.flatten() }

    /** The body read as text in the part's charset. */
    fun text(): String = String(body, charset)
}

/**
 * One message of the mailbox folder. [id] is the file name without extension; [internalDate] comes
 * from the Date header (the file's modification time when that is missing or unreadable).
 */
class MailMessage(val id: String, val root: MimePart, fileTime: Long) {
    /** The From header. */
    val from: String = root.header("From").orEmpty()

    /** The Message-ID without angle brackets, or null. */
    val messageId: String? = root.header("Message-ID")?.let { angleIds(it).firstOrNull() ?: it.trim() }

    /** Message-IDs named by References and In-Reply-To. */
    val references: List<String> =
        angleIds(root.header("References").orEmpty()) + angleIds(root.header("In-Reply-To").orEmpty())

    /** Gmail label ids from `X-Gmail-Labels` (comma separated); just INBOX when the header is absent. */
    val labelIds: List<String> = root.header("X-Gmail-Labels")
        ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
        ?: listOf("INBOX")

    /** Epoch milliseconds of the Date header. */
    val internalDate: Long = root.header("Date")?.let { parseRfc822Date(it) } ?: fileTime

    /**
     * The readable text: every non-attachment text/plain part, or failing that the text/html parts
     * with tags stripped. Whitespace is collapsed.
     */
    val text: String = run {
        val leaves = root.flatten().filter { it.children.isEmpty() && it.filename.isEmpty() }.toList()
        val plain = leaves.filter { it.mimeType == "text/plain" }.joinToString("\n") { it.text() }
        val chosen = plain.ifBlank {
            leaves.filter { it.mimeType == "text/html" }.joinToString(" ") { stripTags(it.text()) }
        }
        chosen.replace(WHITESPACE, " ").trim()
    }

    /** About the first 100 characters of [text], as Gmail's snippet. */
    val snippet: String = if (text.length <= 100) text else text.take(100).substringBeforeLast(' ')

    /** From, To, Cc, Subject and [text], lower-cased with whitespace collapsed, for search. */
    val searchText: String = (listOf("From", "To", "Cc", "Subject").mapNotNull { root.header(it) } + text)
        .joinToString("\n").replace(WHITESPACE, " ").lowercase()

    companion object {
        /** Reads [file]; its name without extension becomes the message id. */
        fun read(file: File): MailMessage {
            val root = parsePart(String(file.readBytes(), Charsets.ISO_8859_1))
            return MailMessage(file.nameWithoutExtension, root, file.lastModified())
        }
    }
}

private val WHITESPACE = Regex("""\s+""")
private val ENCODED_WORD = Regex("""=\?([^?\s]+)\?([BbQq])\?([^?\s]*)\?=""")
private val ANGLE_ID = Regex("""<([^<>\s]+)>""")

/** The ids in angle brackets in a Message-ID, References or In-Reply-To value. */
private fun angleIds(value: String): List<String> = ANGLE_ID.findAll(value).map { it.groupValues[1] }.toList()

/**
 * Parses an RFC 822 date such as "Mon, 16 Nov 2026 09:14:00 -0500" to epoch milliseconds, or null.
 * The weekday and trailing comments like "(UTC)" are ignored; "UT" and "UTC" count as GMT.
 */
internal fun parseRfc822Date(value: String): Long? {
    val cleaned = value.replace(Regex("""\([^)]*\)"""), " ").substringAfter(',').trim()
        .replace(WHITESPACE, " ").replace(Regex("""\s(UT|UTC|Z)$"""), " GMT")
    return try {
        ZonedDateTime.parse(cleaned, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli()
    } catch (_: Exception) {
        null
    }
}

/** Drops style, script and head blocks and tags, and decodes the common entities. */
internal fun stripTags(html: String): String = html
    .replace(Regex("""(?is)<(style|script|head)[^>]*>.*?</\1>"""), " ")
    .replace(Regex("""(?s)<[^>]*>"""), " ")
    .replace(Regex("""&#(\d+);""")) { String(Character.toChars(it.groupValues[1].toInt())) }
    .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
    .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")

/**
 * Parses one entity (a whole message or one MIME part). [raw] holds the bytes as ISO-8859-1, one
 * char per byte, so bodies can be cut and decoded without losing anything.
 */
private fun parsePart(raw: String): MimePart {
    val (headerBlock, bodyText) = splitHeaders(raw)
    val headers = parseHeaders(headerBlock)
    fun header(name: String) = headers.lastOrNull { it.name.equals(name, ignoreCase = true) }?.value
    val (type, typeParams) = parseParams(header("Content-Type") ?: "text/plain")
    val mimeType = type.lowercase().ifEmpty { "text/plain" }
    val (disposition, dispositionParams) = parseParams(header("Content-Disposition").orEmpty())
    val filename = dispositionParams["filename"] ?: typeParams["name"]
        ?: if (disposition.equals("attachment", ignoreCase = true)) "noname" else ""
    val charset = typeParams["charset"]
        ?.let { runCatching { Charset.forName(it) }.getOrNull() } ?: Charsets.UTF_8
    val boundary = typeParams["boundary"]
    if (mimeType.startsWith("multipart/") && boundary != null) {
        val children = splitMultipart(bodyText, boundary).map { parsePart(it) }
        return MimePart(headers, mimeType, filename, charset, ByteArray(0), children)
    }
    val body = decodeTransfer(bodyText, header("Content-Transfer-Encoding").orEmpty().trim().lowercase())
    return MimePart(headers, mimeType, filename, charset, body, emptyList())
}

/** Splits at the first empty line into the header block and the body. */
private fun splitHeaders(raw: String): Pair<String, String> {
    var pos = 0
    while (pos < raw.length) {
        val newline = raw.indexOf('\n', pos)
        val end = if (newline < 0) raw.length else newline
        if (raw.substring(pos, end).removeSuffix("\r").isEmpty()) {
            return raw.substring(0, pos) to if (newline < 0) "" else raw.substring(newline + 1)
        }
        pos = end + 1
    }
    return raw to ""
}

/** Unfolds continuation lines and decodes each value (UTF-8 bytes, then RFC 2047 encoded words). */
private fun parseHeaders(block: String): List<MailHeader> {
    val lines = mutableListOf<StringBuilder>()
    for (line in block.split('\n').map { it.removeSuffix("\r") }) {
        if (line.isEmpty()) continue
        if ((line[0] == ' ' || line[0] == '\t') && lines.isNotEmpty()) {
            lines.last().append(line)
        } else {
            lines += StringBuilder(line)
        }
    }
    return lines.mapNotNull { line ->
        val colon = line.indexOf(':')
        if (colon <= 0) return@mapNotNull null
        val value = String(line.substring(colon + 1).toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        MailHeader(line.substring(0, colon).trim(), decodeEncodedWords(value.trim()))
    }
}

/** Decodes `=?charset?B|Q?text?=` words, dropping the whitespace between two adjacent ones. */
private fun decodeEncodedWords(value: String): String =
    ENCODED_WORD.replace(value.replace(Regex("""(\?=)\s+(=\?)"""), "$1$2")) { match ->
        val (charsetName, encoding, text) = match.destructured
        val charset = runCatching { Charset.forName(charsetName) }.getOrNull() ?: return@replace match.value
        val bytes = if (encoding.equals("B", ignoreCase = true)) {
            runCatching { Base64.getMimeDecoder().decode(text) }.getOrNull() ?: return@replace match.value
        } else {
            decodeQuotedPrintable(text.replace('_', ' '))
        }
        String(bytes, charset)
    }

/**
 * Splits a header value like `text/plain; charset="utf-8"` into the lower-cased-key parameters.
 * RFC 2231 values (`filename*=utf-8''na%C3%AFve.pdf`) are decoded; continuations are not.
 */
private fun parseParams(value: String): Pair<String, Map<String, String>> {
    val pieces = mutableListOf<String>()
    val current = StringBuilder()
    var quoted = false
    for (c in value) {
        if (c == '"') quoted = !quoted
        if (c == ';' && !quoted) {
            pieces += current.toString()
            current.clear()
        } else {
            current.append(c)
        }
    }
    pieces += current.toString()
    val params = mutableMapOf<String, String>()
    for (piece in pieces.drop(1)) {
        val eq = piece.indexOf('=')
        if (eq <= 0) continue
        val key = piece.substring(0, eq).trim().lowercase()
        val raw = piece.substring(eq + 1).trim().removeSurrounding("\"")
        if (key.endsWith("*") && raw.count { it == '\'' } >= 2) {
            val charset = raw.substringBefore('\'').ifEmpty { "UTF-8" }
            val encoded = raw.substringAfterLast('\'').replace("+", "%2B")
            params[key.removeSuffix("*")] = runCatching { URLDecoder.decode(encoded, charset) }.getOrDefault(raw)
        } else {
            params.putIfAbsent(key, raw)
        }
    }
    return pieces[0].trim() to params
}

/** The bodies between `--boundary` lines, each without the line break that belongs to the delimiter. */
private fun splitMultipart(body: String, boundary: String): List<String> {
    val parts = mutableListOf<String>()
    var current: StringBuilder? = null // null in the preamble
    fun close() = current?.let { parts += it.toString().removeSuffix("\n").removeSuffix("\r") }
    for (line in body.split('\n')) {
        when (line.trimEnd()) {
            "--$boundary" -> {
                close()
                current = StringBuilder()
            }
            "--$boundary--" -> {
                close()
                return parts
            }
            else -> current?.append(line)?.append('\n')
        }
    }
    close() // a missing closing delimiter ends the last part at the end of the body
    return parts
}

/** Undoes a Content-Transfer-Encoding; 7bit, 8bit, binary and unknown ones pass through. */
private fun decodeTransfer(body: String, encoding: String): ByteArray = when (encoding) {
    "base64" -> {
        val alphabet = body.filter { it in 'A'..'Z' || it in 'a'..'z' || it in '0'..'9' || it in "+/=" }
        runCatching { Base64.getDecoder().decode(alphabet) }.getOrElse { body.toByteArray(Charsets.ISO_8859_1) }
    }
    "quoted-printable" -> decodeQuotedPrintable(body)
    else -> body.toByteArray(Charsets.ISO_8859_1)
}

/** Decodes `=XX` escapes and drops soft line breaks (`=` at the end of a line). */
private fun decodeQuotedPrintable(text: String): ByteArray {
    val out = ByteArrayOutputStream()
    var i = 0
    while (i < text.length) {
        val c = text[i]
        if (c != '=') {
            out.write(c.code and 0xFF)
            i++
            continue
        }
        val rest = text.substring(i + 1, minOf(i + 3, text.length))
        when {
            rest.startsWith("\r\n") -> i += 3
            rest.startsWith("\n") -> i += 2
            rest.length == 2 && rest.all { it.isDigit() || it.uppercaseChar() in 'A'..'F' } -> {
                out.write(rest.toInt(16))
                i += 3
            }
            else -> {
                out.write('='.code)
                i++
            }
        }
    }
    return out.toByteArray()
}
