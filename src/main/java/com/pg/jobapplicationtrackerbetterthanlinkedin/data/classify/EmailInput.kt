package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

/** An email's metadata + text as the classifier sees it. [labels] defaults to ""
 *  and [receivedAt] to 0 when unknown. */
data class EmailInput(
    val from: String,
    val subject: String,
    val snippet: String,
    val body: String,
    val labels: String = "",
    val receivedAt: Long = 0L,
)
