package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ArchiveReason

/**
 * Reverses an unarchive by id; reason is the earlier archive reason, possibly null.
 */
private suspend fun undoUnarchiveApplication(
    repository: JobRepository,
    target: ApplicationEntity,
    reason: ArchiveReason?
) {
    repository.undoUnarchive(target.id, reason)
}
