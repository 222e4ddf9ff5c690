/*
 * Asks the repository for the coach's context text for one application, looked up by its id.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
internal suspend fun coachContextFor(
    repository: JobRepository,
    current: ApplicationEntity,
): String = repository.coachContext(current.id)
