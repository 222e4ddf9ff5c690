/*
 * Pulls Gmail messages into the repository for the signed-in account id, or an empty id when no
 * user is set, and maps progress onto 0 to 60 percent so that processPendingEmails can continue
 * from 60.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.SyncResult
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail.GmailClient

/** Sync emails from Gmail into the repository, with progress. */
internal suspend fun syncGmailEmails(
    repository: JobRepository,
    signedInUser: MutableState<GoogleUser?>,
    gmail: GmailClient,
    captureAllEmails: Boolean,
    syncPercent: MutableState<Int?>,
    syncProgress: MutableState<String?>,
): SyncResult = repository.syncGmail(
    signedInUser.value?.emailAccountId.orEmpty(),
    gmail,
    captureAllEmails
) { done, total ->
    syncPercent.value = if (total == 0) 60 else 60 * done / total
    // The percent scales, so 30 of 120 shows 15, while this text keeps the raw counts.
    syncProgress.value = "$done of $total emails"
}
