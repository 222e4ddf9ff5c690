/*
 * Hands an application's id to the repository's undoArchive and suspends until that call returns.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
/**
 * Must be called from a coroutine, since both this function and undoArchive suspend.
 */
suspend fun restoreApplication(
    repository: JobRepository,
    app: ApplicationEntity
) {
    // Restores the archived application by its id.
    repository.undoArchive(app.id)
}
