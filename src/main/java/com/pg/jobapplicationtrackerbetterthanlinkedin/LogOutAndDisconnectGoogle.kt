package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudBackend
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.ResumeStore
import com.pg.jobapplicationtrackerbetterthanlinkedin.notify.NudgeNotifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.sync.BackgroundSync
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.Bucket

import kotlinx.coroutines.CoroutineScope

/**
 * Signs out everywhere: the Gmail account is marked disconnected, cloud sign-in, background work,
 * notifications, the cached resume and the saved session are dropped, and the screen state is
 * reset. Ends on LoggedOut, naming the account that was signed out.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun logOutAndDisconnectGoogle(
    appContext: Context,
    cloudEnabled: Boolean,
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
    val user = signedInUser.value
    user?.emailAccountId?.takeIf { it.isNotBlank() }?.let { repo.disconnectEmailAccount(it) }
    if (cloudEnabled) CloudBackend.signOut()
    BackgroundSync.cancel(appContext)
    NudgeNotifier.cancel(appContext)
    ResumeStore.clear(appContext)
    SavedSession.clear(appContext)
    loggedOutEmail.value = user?.email
    signedInUser.value = null
    isPreviewFlow.value = false
    messagesFound.value = 0
    authError.value = null
    isWorking.value = false
    syncPreview.value = null
    selectedBucket.value = Bucket.ALL
    screen.value = AppScreen.LoggedOut
}
