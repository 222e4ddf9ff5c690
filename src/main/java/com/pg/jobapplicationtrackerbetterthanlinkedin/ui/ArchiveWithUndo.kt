package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ArchiveReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Archive an application on IO, scroll the list back to the top and offer an Undo
 * snackbar; choosing Undo restores the application, again on IO.
 */
internal suspend fun archiveWithUndo(
    listState: LazyListState,
    snackbar: SnackbarHostState,
    reason: ArchiveReason,
    repository: JobRepository,
    app: ApplicationEntity,
) {
    // The archive write finishes before the scroll and snackbar start, so Undo is never offered
    // for an archive still being written.
    withContext(Dispatchers.IO) { archiveWithReason(repository, app, reason) }
    listState.animateScrollToItem(0)
    val undone = snackbar.showSnackbar(
        "Archived (${archiveReasonLabel(reason).lowercase()}). It's hidden from your dashboard.",
        actionLabel = "Undo",
        duration = SnackbarDuration.Long,
    ) == SnackbarResult.ActionPerformed
    // showSnackbar waits until the snackbar is dismissed or acted on. Only the Undo action
    // restores; a timeout or swipe leaves it archived.
    if (undone) withContext(Dispatchers.IO) { restoreApplication(repository, app) }
}
