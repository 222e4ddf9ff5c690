/*
 * Runs the pending-email classification for the signed-in user's id, or an empty id when nobody is
 * signed in, and turns its phase callbacks into Compose progress state: checking fills 60 to 90
 * percent, updating fills 90 to 99.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.EmailProcessor
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.HybridClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.ProcessPhase
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.ProcessResult

/** Classify the pending emails, with progress. */
internal suspend fun processPendingEmails(
    repository: JobRepository,
    classifier: HybridClassifier,
    signedInUser: MutableState<GoogleUser?>,
    syncPercent: MutableState<Int?>,
    syncProgress: MutableState<String?>,
): ProcessResult = EmailProcessor(repository, classifier).processPending(
    signedInUser.value?.userId.orEmpty()
) { phase, done, total ->
    when (phase) {
        ProcessPhase.CHECKING -> {
            // Integer math: 5 of 20 gives 60 + 150 / 20 = 67; a total of 0 skips the division and
            // jumps to 90.
            syncPercent.value = 60 + (if (total == 0) 30 else done * 30 / total)
            syncProgress.value = "Checking $done of $total new emails for updates"
        }
        ProcessPhase.UPDATING -> {
            // 3 of 4 gives 90 + 27 / 4 = 96; a total of 0 gives 99.
            syncPercent.value = 90 + (if (total == 0) 9 else done * 9 / total)
            syncProgress.value = "Updating your applications…"
        }
    }
}
