/*
 * Snoozes a nudge until now plus laterDelay's value in milliseconds: at 1,000,000 with a 3,600,000
 * delay, the target is 4,600,000.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
suspend fun snoozeNudgeLater(repository: JobRepository, nudge: NudgeEntity) =
    repository.snoozeNudge(nudge.id, System.currentTimeMillis() + laterDelay(nudge))
