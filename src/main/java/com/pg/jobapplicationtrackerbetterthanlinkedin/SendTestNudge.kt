/*
 * Posts a test nudge on the IO dispatcher, then tells the user by toast whether it went out, was
 * blocked by settings, or had nothing to send.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.notify.NudgeNotifier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sendTestNudge(
    context: Context,
    repository: JobRepository,
    signedInUser: MutableState<GoogleUser?>
) {
    val posted = withContext(Dispatchers.IO) { postTestNudge(context, repository, signedInUser) }
    // A positive count wins first; permission is checked only when nothing was posted, so zero
    // with notifications allowed means no nudge was due.
    val message = when {
        posted > 0 -> "Test notification sent"
        !NudgeNotifier.canNotify(context) -> "Notifications are off for Job Tracker in Android settings"
        else -> "No active nudge to send"
    }
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
