/*
 * Suspend helper that forwards the application's id and a nullable archive reason to the
 * repository's undoUnarchive call.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ArchiveReason
private suspend fun undoUnarchiveApplication(
    repository: JobRepository,
    target: ApplicationEntity,
    reason: ArchiveReason?
) {
    repository.undoUnarchive(target.id, reason)
}
