/*
 * Edits an application's company and role through the repository and returns its EditResult as is,
 * leaving the caller to handle the outcome; saveEdit runs it on the IO dispatcher.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
internal suspend fun requestEdit(
    repository: JobRepository,
    app: ApplicationEntity,
    company: String,
    role: String
): JobRepository.EditResult {
    return repository.editApplicationDetails(
        applicationId = app.id,
        company = company,
        role = role
    )
}
