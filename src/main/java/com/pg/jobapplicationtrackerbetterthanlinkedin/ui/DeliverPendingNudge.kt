/*
 * Starts in-app delivery for a nudge whose deliveredAt is still null, without waiting for the
 * write to finish.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun deliverPendingNudge(scope: CoroutineScope, repository: JobRepository, nudge: NudgeEntity) {
    if (nudge.deliveredAt == null) {
        // Runs on the IO dispatcher inside the caller's scope, so that scope decides how long the
        // job may live.
        scope.launch(Dispatchers.IO) { deliverNudgeInApp(repository, nudge) }
    }
}
