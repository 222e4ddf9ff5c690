package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudSync

// Returns true if the backup uploaded, false otherwise.
internal suspend fun pushBackup(
    context: Context,
    repository: JobRepository,
    userId: String
): Boolean = runCatching { CloudSync.push(context, repository, userId) }.isSuccess
