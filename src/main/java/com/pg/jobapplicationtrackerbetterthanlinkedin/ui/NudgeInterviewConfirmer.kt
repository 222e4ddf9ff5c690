package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
import kotlinx.coroutines.CoroutineScope

internal class NudgeInterviewConfirmer(
  private val repository: JobRepository,
  private val nudge: NudgeEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Confirms the interview for this nudge by id, suspending until the repository returns.
    repository.confirmInterviewHappened(nudge.id)
  }
}
