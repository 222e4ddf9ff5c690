package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EventSource
/**
 * Everything the analysis pass produces for one email: the classification
 * and the details of every field we show.
 *
 * Fields are nullable so a detail the email doesn't give stays blank.
 */
data class EmailAnalysis(
    val isJobRelated: Boolean,
    val source: EventSource,
    val analyzerVersion: String,
    val company: String? = null,
    val role: String? = null,
    val status: ApplicationStatus? = null,
    /** The single most important thing about this email. */
    val summary: String? = null,
    val nextStep: String? = null,
    /** The model's certainty that this really is job-related. */
    val confidence: Double? = null,
    /** What came back from the model, kept verbatim. */
    val rawOutput: String? = null,
    /**
     * The date the email itself says this event happened, if it gives one.
     */
    val eventAt: Long? = null,
    val notes: String? = null,
)
