package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.AppMatching
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAnalysisEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ProcessingState

/**
 * Insert an analysis row for [email] and return its id. When [apply] is true, a usable
 * job-related analysis is projected onto the application; otherwise the email is marked
 * FAILED (job-related) or IGNORED (not job-related).
 */
suspend fun JobRepository.recordAnalysisStep(
    analysis: EmailAnalysis,
    email: EmailRecordEntity,
    apply: Boolean,
    pipelineVersion: String,
    markUnseen: Boolean,
): Long {
    // Entity decoding runs before the blank check, so a company that decodes to only whitespace
    // counts as missing.
    val company = analysis.company?.let { AppMatching.decodeEntities(it) }?.takeIf { it.isNotBlank() }
    val usable = analysis.isJobRelated && company != null && analysis.role != null && analysis.status != null
    // The row records applied=true when it is projected or ignored; a job-related but incomplete
    // analysis stays unapplied.
    val autoApply = apply && (usable || !analysis.isJobRelated)
    // The stored row keeps the raw, undecoded company and role; only the projected copy gets the
    // decoded values.
    val analysisId = analyses.insert(
        EmailAnalysisEntity(
            gmailMessageId = email.id,
            provider = analysis.source,
            analyzerVersion = analysis.analyzerVersion,
            isJobRelated = analysis.isJobRelated,
            company = analysis.company, role = analysis.role, status = analysis.status,
            summary = analysis.summary, nextStep = analysis.nextStep,
            confidence = analysis.confidence, rawModelOutput = analysis.rawOutput,
            applied = autoApply, createdAt = now(), eventAt = analysis.eventAt,
            appliedPipelineVersion = pipelineVersion,
        )
    )
    if (apply) {
        when {
            // A role that decodes to blank falls back to "Role not specified" instead of blocking
            // the update.
            usable -> applyToApplication(
                email,
                analysis.copy(
                    company = company,
                    role = analysis.role?.let { AppMatching.decodeEntities(it) }?.takeIf { it.isNotBlank() }
                        ?: "Role not specified",
                ),
                analysisId,
                markUnseen,
            )
            analysis.isJobRelated -> emails.setState(email.id, ProcessingState.FAILED) // job-related but missing company, role or status
            else -> emails.setState(email.id, ProcessingState.IGNORED)
        }
    }
    return analysisId
}
