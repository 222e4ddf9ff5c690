/*
 * Suspend helper that unarchives the given application through the repository, keyed only by its
 * id.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
private suspend fun unarchiveApplication(repository: JobRepository, target: ApplicationEntity) {
    repository.unarchiveApplication(target.id)
}
