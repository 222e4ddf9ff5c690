package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
import kotlinx.coroutines.CoroutineScope

internal class NudgeOpenedMarker(
  private val repository: JobRepository,
  private val nudge: NudgeEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Marks this nudge opened by id, suspending in the caller's context.
    repository.markNudgeOpened(nudge.id)
  }
}
