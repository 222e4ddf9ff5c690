package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context
import android.util.Log

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudSync

/**
 * Upload the user's data to the cloud. Best-effort: a failure is logged, never surfaced.
 */
internal suspend fun pushToCloud(context: Context, repository: JobRepository, userId: String) {
    // runCatching catches any exception from the push, so the caller carries on whether or not the
    // upload succeeded.
    runCatching { CloudSync.push(context, repository, userId) }
        .onFailure { Log.w("CloudSync", "Cloud push failed", it) }
}
