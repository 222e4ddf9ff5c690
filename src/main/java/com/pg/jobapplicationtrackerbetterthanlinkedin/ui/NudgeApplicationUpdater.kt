/*
 * Looks up the application a nudge points to and stores it in a Compose state holder, packaged as
 * a suspend function that takes a CoroutineScope.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NudgeApplicationUpdater(
  private val nudge: NudgeEntity,
  private val repository: JobRepository,
  private val updateFor: MutableState<ApplicationEntity?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The repository call runs on the IO dispatcher; a nudge without an application id writes
    // null, clearing any previous value.
    updateFor.value = withContext(Dispatchers.IO) {
      nudge.applicationId?.let { repository.application(it) }
    }
  }
}
