/*
 * Applies a user-chosen status to an existing application through the repository's manual status
 * change, keyed by the application's id.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
suspend fun correctStatus(
    repository: JobRepository,
    current: ApplicationEntity,
    status: ApplicationStatus
) {
    // Every correction made here carries the same fixed note text.
    repository.changeStatusManually(
        applicationId = current.id,
        newStatus = status,
        note = "Corrected by the user"
    )
}
