package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudBackend
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudRestore

/**
 * A local database that holds nothing yet for [userId] (a reinstall or a new device) marks a cloud
 * restore pending for the signed-in cloud account; the next sync runs it.
 */
internal suspend fun markRestoreIfFresh(context: Context, repository: JobRepository, userId: String) {
    val uid = CloudBackend.currentUid() ?: return
    if (repository.hasNoApplications(userId)) CloudRestore.markPending(context, uid)
}
