/*
 * Runs the cloud backup on the IO dispatcher, then reports the outcome with a short toast.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context
import android.widget.Toast

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runBackup(context: Context, repository: JobRepository, userId: String) {
    // pushBackup wraps the push in runCatching, so any failure becomes false here instead of an
    // exception.
    val ok = withContext(Dispatchers.IO) { pushBackup(context, repository, userId) }
    Toast.makeText(
        context,
        if (ok) "Backed up" else "Couldn't back up. Check your connection.",
        Toast.LENGTH_SHORT
    ).show()
}
