package com.pg.jobapplicationtrackerbetterthanlinkedin

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository

/** Record that the nudge [nudgeId] was opened. */
internal suspend fun markNudgeOpened(repository: JobRepository, nudgeId: Long) {
    // Unlike the cloud calls, a failure here reaches the caller.
    repository.markNudgeOpened(nudgeId)
}
