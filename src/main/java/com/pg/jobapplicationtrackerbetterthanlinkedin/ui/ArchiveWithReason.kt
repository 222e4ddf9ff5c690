/*
 * Archives one application by passing its id and the chosen reason to the repository; it suspends,
 * so callers must run it from a coroutine.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ArchiveReason
suspend fun archiveWithReason(
    repository: JobRepository,
    app: ApplicationEntity,
    reason: ArchiveReason
) {
    repository.archiveApplication(
        applicationId = app.id,
        reason = reason
    )
}
