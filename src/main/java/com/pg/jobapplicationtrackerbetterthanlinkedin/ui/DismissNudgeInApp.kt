/*
 * Dismisses a nudge through the repository, always passing the same fixed note with the dismissal.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
suspend fun dismissNudgeInApp(repository: JobRepository, nudge: NudgeEntity) =
    repository.dismissNudge(nudge.id, "Dismissed in the app")
