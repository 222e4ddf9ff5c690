package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

/**
 * Row shape for aggregated status counts — applications per current status.
 */
data class StatusCount(
    val currentStatus: ApplicationStatus,
    val count: Int,
)
