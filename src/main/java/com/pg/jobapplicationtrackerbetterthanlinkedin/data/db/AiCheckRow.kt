package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

/** A query result, not a table: each email paired with what the AI decided about it. */
data class AiCheckRow(
    val emailRecordId: Long,
    val subject: String,
    val fromAddress: String,
    val isJobRelated: Boolean,
    val detectedStatus: ApplicationStatus?,
    val company: String?,
    val summary: String?,
    val analyzedAt: Long,
)
