/*
 * Marks one application as seen by passing its id to the repository's suspending markSeen call.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository

suspend fun markApplicationSeen(
    repository: JobRepository,
    applicationId: Long
) {
    repository.markSeen(applicationId)
}
