/*
 * Deletes the user's cloud backup when cloud is on and a cloud user exists, then hands every piece
 * of UI state to logOutAndDisconnectGoogle to sign out. The delete runs on the IO dispatcher. If
 * it fails, a toast is shown and sign-out never runs, so the session stays and the user can try
 * again.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudBackend
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudSync
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.Bucket

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Simple delete + log out: delete the cloud backup if there is one, and log out.
 */
internal suspend fun deleteCloudDataAndLogOut(
    cloudEnabled: Boolean, appContext: Context,
    cloudDataDeleted: MutableState<Boolean>,
    signedInUser: MutableState<GoogleUser?>,
    isPreviewFlow: MutableState<Boolean>,
    messagesFound: MutableState<Int>,
    authError: MutableState<String?>,
    isWorking: MutableState<Boolean>,
    syncPreview: MutableState<SyncPreview?>,
    selectedBucket: MutableState<Bucket>,
    screen: MutableState<AppScreen>,
    scope: CoroutineScope,
    activity: ComponentActivity,
    repo: JobRepository,
    loggedOutEmail: MutableState<String?>,
) {
    // If cloud is disabled or there is no cloud user id, nothing is deleted and the code goes
    // straight to log out.
    if (cloudEnabled && CloudBackend.currentUid() != null) {
        val deleted = withContext(Dispatchers.IO) {
            // runCatching turns any exception from the delete into a failed Result, so it is not
            // thrown.
            runCatching { CloudSync.deleteCloudData(appContext) }
        }
        if (deleted.isFailure) {
            Toast.makeText(appContext, "Couldn't delete your cloud backup. Check your connection and try again.", Toast.LENGTH_LONG).show()
            // Returning here skips logout on purpose, so the user is still signed in and can retry
            // the delete.
            return
        }
        // This is set only after a successful delete, and before the logout call.
        cloudDataDeleted.value = true
    }
    logOutAndDisconnectGoogle(appContext, cloudEnabled, signedInUser, isPreviewFlow, messagesFound, authError, isWorking, syncPreview, selectedBucket, screen, scope, activity, repo, loggedOutEmail)
}
