package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
import kotlinx.coroutines.coroutineScope

/** A nudge shown in the app counts as delivered there; returns once the delivery is written. */
internal suspend fun checkNudge(nudge: NudgeEntity, repository: JobRepository) =
    coroutineScope { deliverPendingNudge(this, repository, nudge) }
