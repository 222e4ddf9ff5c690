package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Renders an email body: the HTML part when there is one, otherwise the plain
 * text. Images are dropped, and links whose text is a raw or very long URL
 * get a short "host ↗" label that still points at the original destination.
 */
@Composable
fun EmailBodyView(html: String?, text: String, modifier: Modifier = Modifier) {
    // Parsed again only when the HTML or plain text changes.
    val shown = remember(html, text) {
        if (!html.isNullOrBlank()) fromHtml(html) else fromPlainText(text)
    }
    AndroidView(
        modifier = modifier,
        factory = { context ->
            TextView(context).apply {
                // Without this movement method the URL spans are drawn but ignore taps.
                movementMethod = LinkMovementMethod.getInstance()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setLineSpacing(0f, 1.25f)
                setTextColor(Palette.Body.toArgb())
                setLinkTextColor(Palette.Blue.toArgb())
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }
        },
        update = { it.text = shown },
    )
}

/** Blocks whose whole content should vanish, not merely its tags. */
private val DROP_BLOCKS = Regex("(?is)<(style|script|head|title)[^>]*>.*?</\\1>")

/** Every image tag. */
private val IMAGES = Regex("(?is)<img[^>]*>")

private fun fromHtml(html: String): CharSequence {
    // Stripped before parsing so style and script content never shows as text and images leave no
    // placeholder.
    val stripped = DROP_BLOCKS.replace(html, " ").replace(IMAGES, " ")
    val spanned = Html.fromHtml(stripped, Html.FROM_HTML_MODE_COMPACT)
    val out = SpannableStringBuilder(spanned)
    // Remove any remaining image spans together with their placeholder text.
    for (span in out.getSpans(0, out.length, ImageSpan::class.java)) {
        val start = out.getSpanStart(span)
        val end = out.getSpanEnd(span)
        out.removeSpan(span)
        // Deletes only while the span is attached and non-empty; a detached span reports -1.
        if (start in 0 until end) out.delete(start, end)
    }
    // Link text that is a raw URL or longer than 60 characters gets the short
    // label instead. Back to front so earlier offsets survive each replace.
    for (span in out.getSpans(0, out.length, URLSpan::class.java)
        .sortedByDescending { out.getSpanStart(it) }) {
        val start = out.getSpanStart(span)
        val end = out.getSpanEnd(span)
        if (start < 0 || end <= start) continue
        val written = out.subSequence(start, end).toString().trim()
        // "Apply here" stays, but text starting with "http" or longer than 60 characters is
        // replaced.
        val readable = !written.startsWith("http", ignoreCase = true) && written.length <= 60
        if (!readable) {
            out.removeSpan(span)
            out.replace(start, end, shortLabel(span.url))
            out.setSpan(URLSpan(span.url), start, start + shortLabel(span.url).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    linkifyBareUrls(out)
    return tidy(out)
}

private fun fromPlainText(text: String): CharSequence {
    val out = SpannableStringBuilder(text)
    linkifyBareUrls(out)
    return tidy(out)
}

/**
 * Bare URLs that aren't already links get the same short label, leaving the
 * address intact for the tap.
 */
private fun linkifyBareUrls(out: SpannableStringBuilder) {
    val plain = out.toString()
    // Matches come from a string snapshot; replacing them last to first keeps earlier offsets
    // valid as each label changes the length.
    for (match in URL.findAll(plain).toList().asReversed()) {
        val start = match.range.first
        // Trailing sentence punctuation is kept out of the tap target, and stays in the text.
        val raw = match.groupValues[1].trimEnd('.', ',', ';', ':')
        val end = if (match.value.endsWith('>')) match.range.last + 1 else match.groups[1]!!.range.first + raw.length
        // Skips text already inside a link, such as labels set for HTML anchors.
        if (out.getSpans(start, end, URLSpan::class.java).isNotEmpty()) continue
        out.replace(start, end, shortLabel(raw))
        out.setSpan(URLSpan(raw), start, start + shortLabel(raw).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/** An http(s) URL, optionally wrapped in angle brackets. */
private val URL = Regex("(?i)<?\\b(https?://[^\\s<>\"')\\]]+)>?")

/** "jobs.lever.co ↗" - where the link goes, without path, query or port. */
private fun shortLabel(url: String): String {
    val host = url.substringAfter("://")
        .substringBefore('/')
        .substringBefore('?')
        .substringBefore(':')
        .removePrefix("www.")
        .lowercase()
    return if (host.isBlank()) "link ↗" else "$host ↗"
}

/**
 * Collapses the whitespace HTML layout leaves behind and trims both ends.
 */
private fun tidy(out: SpannableStringBuilder): CharSequence {
    // Collapse runs of spaces, tabs and nbsp into a single space.
    val runs = Regex("[ \\t\\u00A0]{2,}").findAll(out.toString()).toList()
    // Last to first so earlier match ranges stay valid as lengths change.
    for (m in runs.asReversed()) out.replace(m.range.first, m.range.last + 1, " ")
    // Collapse anything more than one blank line.
    val gaps = Regex("\\n[ \\t]*(\\n[ \\t]*){2,}").findAll(out.toString()).toList()
    // Three or more line breaks, blank-looking lines included, become one empty line.
    for (m in gaps.asReversed()) out.replace(m.range.first, m.range.last + 1, "\n\n")
    // Trimmed in place so the link spans on the builder survive.
    var lead = 0
    while (lead < out.length && out[lead].isWhitespace()) lead++
    if (lead > 0) out.delete(0, lead)
    var tail = out.length
    while (tail > 0 && out[tail - 1].isWhitespace()) tail--
    if (tail < out.length) out.delete(tail, out.length)
    return out
}
