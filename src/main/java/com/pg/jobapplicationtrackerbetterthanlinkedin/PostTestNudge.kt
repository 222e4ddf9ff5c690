/*
 * Triggers nudge notifications for the current user on request and returns the Int from
 * NudgeNotifier.notifyDue.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context

import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.notify.NudgeNotifier

// Manual taps always re-notify, ignoring the dedup check.
internal suspend fun postTestNudge(
    context: Context,
    repository: JobRepository,
    signedInUser: MutableState<GoogleUser?>
): Int {
    // With no signed-in user, userId falls back to an empty string instead of null.
    val userId = signedInUser.value?.userId.orEmpty()
    return NudgeNotifier.notifyDue(context, repository, userId, true)
}
