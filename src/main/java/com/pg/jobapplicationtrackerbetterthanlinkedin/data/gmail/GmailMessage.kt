package com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail

/**
 * receivedAt is 0 when Gmail supplies no usable internalDate.
 */
data class GmailMessage(
    val id: String,
    val threadId: String,
    val from: String,
    val subject: String,
    val snippet: String,
    val receivedAt: Long,
    val labelIds: List<String>,
    /** Plain-text body, or text converted from the HTML body. */
    val textBody: String,
    /** Raw HTML body, if the message has one. */
    val htmlBody: String?,
)
