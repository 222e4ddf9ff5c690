/*
 * Unarchives an application and offers an undo: invoking it launches a coroutine in the given
 * scope that unarchives on the IO dispatcher, then shows a long snackbar naming the dashboard
 * bucket it returned to. An Undo tap hands the repository the archive reason captured beforehand.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ArchiveReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class UndoArchiveLauncher(
    private val scope: CoroutineScope,
    private val app: ApplicationEntity,
    private val snackbar: SnackbarHostState,
    private val repository: JobRepository
) : () -> Unit {

    private suspend fun unArchive() {
        repository.unarchiveApplication(app.id)
    }

    private suspend fun undo(reason: ArchiveReason?) {
        repository.undoUnarchive(app.id, reason)
    }

    override fun invoke() {
        scope.launch {
            // Remember the reason before unarchiving so Undo can restore it.
            val reason = app.archiveReason
            // Only the write runs on IO; the snackbar resumes on the scope's own dispatcher.
            withContext(Dispatchers.IO) {
                unArchive()
            }
            // The bucket comes from the status on the entity passed in, not from a reloaded row.
            val destination = bucketFor(app.currentStatus).label
            val result = snackbar.showSnackbar(
                message = "${app.company} is back on your dashboard under $destination",
                actionLabel = "Undo",
                duration = SnackbarDuration.Long
            )
            // Dismissal or timeout keeps the application unarchived; only the Undo action reverts
            // it.
            if (result == SnackbarResult.ActionPerformed) {
                withContext(Dispatchers.IO) {
                    undo(reason)
                }
            }
        }
    }
}
