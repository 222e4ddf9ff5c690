/*
 * Records a nudge as delivered through the in-app channel by delegating to the repository and
 * returning whatever that call returns.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeChannel
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
suspend fun deliverNudgeInApp(repository: JobRepository, nudge: NudgeEntity) =
    repository.markNudgeDelivered(nudge.id, NudgeChannel.IN_APP)
