/*
 * Saves an edit of an application's company and role, running the repository call on the IO
 * dispatcher and then updating the dialog's Compose state from the result.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveEdit(
    snackbar: SnackbarHostState,
    repository: JobRepository,
    app: ApplicationEntity,
    company: String,
    role: String,
    editSaving: MutableState<Boolean>,
    editError: MutableState<String>,
    showEdit: MutableState<Boolean>
) {
    // All three outcomes clear editSaving; Saved and Unchanged close the dialog, while Duplicate
    // leaves it open and shows its message in editError.
    when (
        withContext(Dispatchers.IO) {
            requestEdit(repository, app, company, role)
        }
    ) {
        JobRepository.EditResult.Saved -> {
            editSaving.value = false
            showEdit.value = false
            // showSnackbar suspends until the snackbar is dismissed, so this call returns only
            // after that.
            snackbar.showSnackbar("Saved. Later emails under the old name will come here too.")
        }
        is JobRepository.EditResult.Duplicate -> {
            editSaving.value = false
            editError.value =
                "You already have an application for this company and role. " +
                "If this one is the same, archive it as a duplicate."
        }
        JobRepository.EditResult.Unchanged -> {
            editSaving.value = false
            showEdit.value = false
        }
    }
}
