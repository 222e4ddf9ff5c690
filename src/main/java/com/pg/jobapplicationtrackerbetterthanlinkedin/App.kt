/*
 * Runs the whole app from one composable: the screen value held in Compose state picks what is
 * drawn, and every step changes it along with other state holders that are passed by reference
 * into helpers such as googleSignIn, JobTrackerSync and the log-out functions. Start-up either
 * restores a saved session or lands on Connect. Sign-in and Gmail access both go through
 * authorize, which either gets a token at once or opens Google's consent screen, whose result
 * comes back through the consent launcher. A SignIn token goes to googleSignIn and a Gmail token
 * starts the scan through runSync; once a user id is set, reminders and cloud sync start.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.Manifest
import android.accounts.Account
import android.content.Context

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.Scope
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.AppServices
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.HybridClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudBackend
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudSync
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.awaitResult
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.JobTrackerDatabase
import com.pg.jobapplicationtrackerbetterthanlinkedin.notify.NudgeNotifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.sync.BackgroundSync
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.Bucket
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.CoachScreen
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.DashboardScreen
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.DetailScreen
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.HistoryScreen
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.NotificationPrompt
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.Palette
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.SettingsActions
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.SettingsScreen
import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.SettingsState

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The scope the Gmail step asks for, as the background sync does. */
private const val GMAIL_READONLY = "https://www.googleapis.com/auth/gmail.readonly"

/**
 * The whole app: restores the session, walks through Google sign-in, Gmail access and the scan,
 * then hosts the screens of a signed-in user.
 */
@Composable
fun App() {
    // The cast throws if this composable is hosted by anything but a ComponentActivity; the
    // activity is needed for the authorization client, the launch intent and the package info.
    val activity = LocalContext.current as ComponentActivity
    val appContext = activity.applicationContext
    val scope = rememberCoroutineScope()
    // remember keeps one repository for the life of the composition; without it each recomposition
    // would build a new one over the database.
    val repository = remember { JobRepository(JobTrackerDatabase.get(appContext)) }
    // Read once, so cloudEnabled stays fixed for this composition; the helpers and the Settings
    // produceState key all see the same value.
    val cloudEnabled = remember { CloudBackend.isConfigured(appContext) }
    val captureAllEmails = remember { AppServices.captureAllEmails(appContext) }
    // ai may be null; Settings then shows the rules-only label, and the classifier and screens
    // receive it as null.
    val ai = remember { AppServices.claude(appContext) }
    val classifier = remember { HybridClassifier(ai) }

    // Splash stays until the start-up effect below picks Connect, Empty or Dashboard.
    val screen = remember { mutableStateOf(AppScreen.Splash) }
    val signedInUser = remember { mutableStateOf<GoogleUser?>(null) }
    val cloudStatus = remember { mutableStateOf<String?>(null) }
    val isPreviewFlow = remember { mutableStateOf(false) }
    val authError = remember { mutableStateOf<String?>(null) }
    // True disables every Action button and shows Please wait…; authorize and runSync set it, and
    // authorizationFailed clears it.
    val isWorking = remember { mutableStateOf(false) }
    val syncProgress = remember { mutableStateOf<String?>(null) }
    val syncPercent = remember { mutableStateOf<Int?>(null) }
    val syncNote = remember { mutableStateOf<String?>(null) }
    val syncPreview = remember { mutableStateOf<SyncPreview?>(null) }
    val messagesFound = remember { mutableStateOf(0) }
    // Seeded once from BackgroundSync; after that, only the scan helper that receives this holder
    // can change it.
    val needsReconnect = remember { mutableStateOf(BackgroundSync.needsReconnect(appContext)) }
    val selectedApplicationId = remember { mutableStateOf<Long?>(null) }
    val selectedBucket = remember { mutableStateOf(Bucket.ALL) }
    val cloudDataDeleted = remember { mutableStateOf(false) }
    val loggedOutEmail = remember { mutableStateOf<String?>(null) }
    // Records which step a pending authorization is for. The consent callback reads it to route
    // the token, so authorize must set it before anything is launched.
    val authorizationStep = remember { mutableStateOf<AuthorizationStep?>(null) }
    // The last Gmail token, so Try again on the error screen can rerun the scan without asking.
    val gmailToken = remember { mutableStateOf<String?>(null) }
    // One remembered opener, so the dashboard and the start-up notification handling share the
    // same callback object.
    val openApplication = remember { ApplicationOpener(selectedApplicationId, screen) }
    // Read from the session preferences, so a prompt that was answered stays hidden after a
    // restart.
    val notificationsAsked = remember { mutableStateOf(sessionPrefs(appContext).getBoolean(NOTIFICATIONS_ASKED, false)) }
    val notificationsOn = remember { mutableStateOf(NudgeNotifier.canNotify(appContext)) }
    val backgroundSyncOn = remember { mutableStateOf(BackgroundSync.isEnabled(appContext)) }

    // The token is stored first so Try again on the Error screen can reuse it. isWorking is set
    // before the launch so the buttons disable at once.
    fun runSync(token: String) {
        gmailToken.value = token
        isWorking.value = true
        // On the main thread, as the scan's restore toast needs a looper.
        scope.launch(Dispatchers.Main) {
            // The sync object writes progress, percent, notes, preview, errors and the screen into
            // the holders it is given. The check below reads screen.value only after runSync()
            // returns.
            JobTrackerSync(
                token, signedInUser, cloudEnabled, cloudStatus, isWorking, syncProgress, syncPercent,
                syncNote, syncPreview, screen, messagesFound, appContext, needsReconnect, scope,
                authError, repository, captureAllEmails, classifier,
            ).runSync()
            // A good first scan turns on the periodic background sync, unless the user turned it off.
            if (screen.value != AppScreen.Error && BackgroundSync.isEnabled(appContext)) {
                // Scheduling is skipped when the scan ended on Error, or when the user has turned
                // background sync off in Settings.
                BackgroundSync.schedule(appContext)
            }
        }
    }

    // Routes a granted token by the step it was requested for.
    fun onAuthorized(step: AuthorizationStep, token: String) {
        when (step) {
            // SignIn runs googleSignIn in a new coroutine on the composition scope; Gmail goes
            // through runSync, which launches its own coroutine on Main.
            AuthorizationStep.SignIn -> scope.launch {
                googleSignIn(
                    signedInUser, cloudEnabled, cloudStatus, token, isPreviewFlow, screen, authError,
                    isWorking, repository, appContext,
                )
            }
            AuthorizationStep.Gmail -> runSync(token)
        }
    }

    // Ends the spinner state; a null message, as from the consent path, falls back to the generic
    // text.
    fun authorizationFailed(message: String?) {
        isWorking.value = false
        authError.value = message ?: "Google didn't grant access. Please try again."
    }

    // Google's consent screen, when the authorization needs one.
    val consent = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        val step = authorizationStep.value ?: return@rememberLauncherForActivityResult
        // Any exception while reading the consent result, such as when the user backs out, becomes
        // null, and so does a result with no access token.
        val token = runCatching {
            Identity.getAuthorizationClient(activity).getAuthorizationResultFromIntent(result.data).accessToken
        }.getOrNull()
        // With no token the step fails with the generic message; otherwise the token is routed
        // exactly as a token granted without consent would be.
        if (token == null) authorizationFailed(null) else onAuthorized(step, token)
    }

    /** Asks Google for the scopes of [step], for the signed-in account once there is one. */
    fun authorize(step: AuthorizationStep) {
        // isWorking and a cleared error are set before the request, so the button disables and an
        // old error disappears while Google answers.
        isWorking.value = true
        authError.value = null
        authorizationStep.value = step
        // SignIn asks only for the identity scopes; Gmail asks only for read-only mail access.
        val scopes = when (step) {
            AuthorizationStep.SignIn -> listOf("openid", "email", "profile")
            AuthorizationStep.Gmail -> listOf(GMAIL_READONLY)
        }
        val builder = AuthorizationRequest.builder().setRequestedScopes(scopes.map { Scope(it) })
        // The account is pinned only for the Gmail step and only when the saved email is not
        // blank; for SignIn, Google lets the user choose.
        signedInUser.value?.email?.takeIf { step == AuthorizationStep.Gmail && it.isNotBlank() }
            ?.let { builder.setAccount(Account(it, "com.google")) }
        scope.launch {
            try {
                // awaitResult suspends until the Task completes; failure and cancellation arrive
                // as exceptions, caught below.
                val result = Identity.getAuthorizationClient(activity).authorize(builder.build()).awaitResult()
                val pending = result.pendingIntent
                when {
                    // When consent is needed, the token arrives later through the consent
                    // callback, and isWorking stays true until then.
                    result.hasResolution() && pending != null ->
                        consent.launch(IntentSenderRequest.Builder(pending.intentSender).build())
                    result.accessToken != null -> onAuthorized(step, result.accessToken!!)
                    else -> authorizationFailed(null)
                }
            } catch (e: Exception) {
                // Rethrown so that cancelling the coroutine, for example when the composition
                // leaves, is not shown as an authorization error.
                if (e is CancellationException) throw e
                authorizationFailed(e.localizedMessage)
            }
        }
    }

    // notificationsOn is read back from NudgeNotifier rather than taken from granted, and
    // reminders are scheduled only when permission was granted.
    val notificationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        notificationsOn.value = NudgeNotifier.canNotify(appContext)
        if (granted) NudgeNotifier.schedule(appContext)
    }
    // The reminder prompt is shown once: answered either way, it doesn't come back.
    fun notificationsAnswered() {
        // Both the in-memory flag and the stored preference are set, so the prompt hides now and
        // after a restart.
        notificationsAsked.value = true
        sessionPrefs(appContext).edit().putBoolean(NOTIFICATIONS_ASKED, true).apply()
    }
    // The prompt is marked answered before the system dialog opens, so it stays hidden even if the
    // dialog is dismissed.
    fun askForNotifications() {
        notificationsAnswered()
        notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    // Start: a saved user still in the database goes straight in; anyone else signs in.
    LaunchedEffect(Unit) {
        // Runs once per composition, because Unit as the key never changes.
        val saved = SavedSession.load(appContext)
        // A saved session whose user is no longer in the database is cleared, so the next start
        // does not try it again.
        if (saved == null || !checkUserExists(repository, saved)) {
            SavedSession.clear(appContext)
            screen.value = AppScreen.Connect
            return@LaunchedEffect
        }
        signedInUser.value = saved
        // A user with no applications yet lands on Empty, which draws the same dashboard as
        // Dashboard.
        screen.value = if (noApplicationsCheck(repository, saved)) AppScreen.Empty else AppScreen.Dashboard
        // A tapped notification says what to open.
        val intent = activity.intent
        // Both extras default to 0 and only positive ids are used, so a normal launch opens
        // nothing.
        intent.getLongExtra(NudgeNotifier.EXTRA_NUDGE_ID, 0L).takeIf { it > 0 }?.let { markNudgeOpened(repository, it) }
        intent.getLongExtra(NudgeNotifier.EXTRA_APPLICATION_ID, 0L).takeIf { it > 0 }?.let(openApplication)
        // The reconnect extra overrides the screen chosen above and goes straight into the Gmail
        // authorization for the restored account.
        if (intent.getBooleanExtra(NudgeNotifier.EXTRA_RECONNECT, false)) {
            screen.value = AppScreen.GmailPermission
            authorize(AuthorizationStep.Gmail)
        }
    }

    // While someone is signed in: reminders are scheduled and the cloud copy follows local changes.
    val userId = signedInUser.value?.userId
    // Keyed on userId, so it runs again on a new sign-in and does nothing after log-out, when the
    // id becomes null.
    LaunchedEffect(userId) {
        if (userId == null) return@LaunchedEffect
        NudgeNotifier.schedule(appContext)
        if (cloudEnabled) CloudSync.keepInSync(appContext, repository, userId)
    }

    // The back handlers are enabled one screen at a time. Detail returns to the dashboard with the
    // bucket kept; Settings and History return to Dashboard.
    BackHandler(enabled = screen.value == AppScreen.Detail) { closeApplication(screen, selectedBucket) }
    BackHandler(enabled = screen.value == AppScreen.Settings || screen.value == AppScreen.History) {
        screen.value = AppScreen.Dashboard
    }
    // Coach returns to Detail; selectedApplicationId is untouched, so the same application shows
    // again.
    BackHandler(enabled = screen.value == AppScreen.Coach) { screen.value = AppScreen.Detail }

    MaterialTheme {
        Surface(Modifier.fillMaxSize(), color = Palette.Background) {
            Box(Modifier.safeDrawingPadding()) {
                when (screen.value) {
                    AppScreen.Splash -> Message("Job Tracker") { CircularProgressIndicator(color = Palette.Blue) }
                    AppScreen.Connect -> Message(
                        "Job Tracker",
                        "Sign in with Google to find your job applications in Gmail.",
                        authError.value,
                    ) {
                        Action("Sign in with Google", isWorking.value) { authorize(AuthorizationStep.SignIn) }
                    }
                    AppScreen.GmailPermission -> Message(
                        "Connect Gmail",
                        "Signed in as ${signedInUser.value?.email.orEmpty()}. Job Tracker reads your Gmail " +
                            "to find application emails; it never sends or changes anything.",
                        authError.value ?: cloudStatus.value,
                    ) {
                        Action("Allow Gmail access", isWorking.value) { authorize(AuthorizationStep.Gmail) }
                    }
                    // The percent is null until the scan reports one. An integer from 0 to 100
                    // maps to a fraction, for example 45 becomes 0.45.
                    AppScreen.Syncing -> Message("Scanning Gmail", syncProgress.value, syncNote.value) {
                        val percent = syncPercent.value
                        if (percent == null) LinearProgressIndicator(Modifier.fillMaxWidth(), color = Palette.Blue)
                        else LinearProgressIndicator({ percent / 100f }, Modifier.fillMaxWidth(), color = Palette.Blue)
                    }
                    AppScreen.Error -> Message("Something went wrong", null, authError.value) {
                        Action("Try again", isWorking.value) {
                            // Reruns the scan with the last token when there is one; otherwise
                            // asks for Gmail access again.
                            gmailToken.value?.let(::runSync) ?: authorize(AuthorizationStep.Gmail)
                        }
                        TextButton(onClick = { authorize(AuthorizationStep.Gmail) }, enabled = !isWorking.value) {
                            Text("Reconnect Gmail", color = Palette.Blue)
                        }
                    }
                    // The body joins up to two sentences; if neither applies the result is blank,
                    // and Message then hides the body.
                    AppScreen.LoggedOut -> Message(
                        "Signed out",
                        listOfNotNull(
                            loggedOutEmail.value?.let { "$it is signed out of Job Tracker." },
                            "Your cloud copy was deleted.".takeIf { cloudDataDeleted.value },
                        ).joinToString(" "),
                    ) {
                        // This button is never disabled; it clears the deleted flag so a later
                        // sign-out does not repeat that sentence.
                        Action("Sign in again", false) {
                            cloudDataDeleted.value = false
                            screen.value = AppScreen.Connect
                        }
                    }
                    // If no user is set, nothing is drawn here.
                    AppScreen.Dashboard, AppScreen.Empty -> signedInUser.value?.let { user ->
                        DashboardScreen(
                            user.userId, repository, ai, selectedBucket, openApplication,
                            needsReconnect.value, { screen.value = AppScreen.GmailPermission; authorize(AuthorizationStep.Gmail) },
                            NotificationPrompt({ askForNotifications() }, { notificationsAnswered() })
                                .takeIf { !notificationsAsked.value && !notificationsOn.value },
                            onOpenSettings = { screen.value = AppScreen.Settings },
                            onOpenHistory = { screen.value = AppScreen.History },
                        )
                    }
                    // With no selected id, the Detail screen draws nothing.
                    AppScreen.Detail -> selectedApplicationId.value?.let { id ->
                        DetailScreen(
                            id, repository, ai,
                            onBack = ApplicationCloser(screen, selectedBucket),
                            onOpenCoach = { appId -> selectedApplicationId.value = appId; screen.value = AppScreen.Coach },
                        )
                    }
                    AppScreen.History -> signedInUser.value?.let { user ->
                        HistoryScreen(user.userId, repository) { screen.value = AppScreen.Dashboard }
                    }
                    AppScreen.Settings -> signedInUser.value?.let { user ->
                        // Whether the cloud copy is on is known once the cloud sign-in has been looked up.
                        val cloudBackupOn by produceState<Boolean?>(null, cloudEnabled) {
                            value = cloudEnabled && CloudBackend.currentUid() != null
                        }
                        // The version comes from the package manager; a null versionName shows as
                        // empty text.
                        SettingsScreen(
                            SettingsState(
                                user.name, user.email, notificationsOn.value, backgroundSyncOn.value, cloudBackupOn,
                                aiLabel = ai?.transportLabel ?: "None: emails are sorted by rules alone",
                                appVersion = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.orEmpty(),
                            ),
                            SettingsActions(
                                onBack = { screen.value = AppScreen.Dashboard },
                                onSyncNow = { BackgroundSync.runNow(appContext) },
                                onTurnOnNotifications = { askForNotifications() },
                                onBackgroundSyncChange = { on ->
                                    backgroundSyncOn.value = on
                                    BackgroundSync.setEnabled(appContext, on)
                                },
                                onBackUpNow = { scope.launch(Dispatchers.Main) { runBackup(appContext, repository, user.userId) } },
                                onLogOut = {
                                    scope.launch {
                                        // Passes every holder it resets, and loggedOutEmail so the
                                        // LoggedOut screen can name the account.
                                        logOutAndDisconnectGoogle(
                                            appContext, cloudEnabled, signedInUser, isPreviewFlow, messagesFound, authError,
                                            isWorking, syncPreview, selectedBucket, screen, scope, activity, repository, loggedOutEmail,
                                        )
                                    }
                                },
                                onDeleteEverything = {
                                    scope.launch(Dispatchers.Main) {
                                        // Also gets cloudDataDeleted, which the LoggedOut screen
                                        // reads to add its sentence about the deleted cloud copy.
                                        deleteCloudDataAndLogOut(
                                            cloudEnabled, appContext, cloudDataDeleted, signedInUser, isPreviewFlow, messagesFound,
                                            authError, isWorking, syncPreview, selectedBucket, screen, scope, activity, repository,
                                            loggedOutEmail,
                                        )
                                    }
                                },
                            ),
                            onSendTestNudge = { scope.launch(Dispatchers.Main) { sendTestNudge(appContext, repository, signedInUser) } },
                        )
                    }
                    // Like Detail, the Coach screen draws nothing without a selected id.
                    AppScreen.Coach -> selectedApplicationId.value?.let { id ->
                        CoachScreen(id, repository, ai) { screen.value = AppScreen.Detail }
                    }
                }
            }
        }
    }
}

/**
 * The key for the reminder-prompt flag in the session preferences.
 */
private const val NOTIFICATIONS_ASKED = "notificationsAsked"

/**
 * A private preferences file named session, read at start-up and written when the reminder prompt
 * is answered.
 */
private fun sessionPrefs(context: Context) = context.getSharedPreferences("session", Context.MODE_PRIVATE)

/** A centred title, an optional explanation and error, and the step's controls. */
@Composable
private fun Message(title: String, body: String? = null, error: String? = null, content: @Composable () -> Unit) {
    // Fills the screen, centres its children vertically and horizontally, and puts 16 dp between
    // them.
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, style = MaterialTheme.typography.headlineSmall, color = Palette.Ink)
        // A null or blank body is left out, so an empty joined string adds no blank line.
        body?.takeIf { it.isNotBlank() }?.let { Text(it, color = Palette.Body, textAlign = TextAlign.Center) }
        // The error shows in red whenever it is not null; Message does not check it for blank
        // text.
        error?.let { Text(it, color = Palette.Red, textAlign = TextAlign.Center) }
        content()
    }
}

/** The step's main button; it waits while [working]. */
@Composable
private fun Action(label: String, working: Boolean, onClick: () -> Unit) {
    // While working, the button is disabled and its label changes, so repeated taps cannot start a
    // second request.
    Button(onClick = onClick, enabled = !working, colors = ButtonDefaults.buttonColors(containerColor = Palette.Blue)) {
        Text(if (working) "Please wait…" else label)
    }
}
