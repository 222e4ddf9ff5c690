package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

/**
 * Row shape for aggregated nudge outcomes — nudges per type per status.
 */
data class NudgeOutcomeCount(
    val type: NudgeType,
    val status: NudgeStatus,
    val count: Int,
)
