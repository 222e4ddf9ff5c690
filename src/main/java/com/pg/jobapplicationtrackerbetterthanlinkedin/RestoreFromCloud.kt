package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudRestore

/**
 * Restores the user's cloud data into the local database if a restore is pending.
 * Best-effort: a failure is logged and null is returned.
 */
internal suspend fun restoreFromCloud(
    context: Context,
    repository: JobRepository,
    signedInUser: MutableState<GoogleUser?>,
): CloudRestore.Result? = runCatching {
    // With no signed-in user, an empty id is passed. Any thrown error becomes a null result, so
    // the sync continues.
    CloudRestore.restoreIfPending(context, repository, signedInUser.value?.userId.orEmpty())
}.onFailure { Log.w("CloudRestore", "Restore failed; will retry next sync", it) }.getOrNull()
