/*
 * Marks a nudge as acted on in the repository, attaching the note that doneNote builds from that
 * nudge.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
suspend fun markNudgeDone(repository: JobRepository, nudge: NudgeEntity) =
    repository.markNudgeActedOn(nudge.id, doneNote(nudge))
