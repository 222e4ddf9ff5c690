/*
 * Builds the signed-in user's main list as one LazyColumn: a header row with Add, History and
 * Settings, optional notices, active nudges, the bucket picker, the picked bucket's title and its
 * applications, with a snackbar host over the bottom edge. Repository flows are collected per
 * userId. Each composition wraps the current lists in item-content objects, so every items() call
 * indexes the same list whose size it was given. The selected bucket lives in a MutableState owned
 * by the caller, so picking a bucket or adding an application changes `shown` on the next
 * composition.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.ClaudeClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import kotlinx.coroutines.launch

/**
 * The signed-in user's dashboard: what to do next (nudges), the outcome buckets and the
 * applications of the bucket picked. With no application yet it says so and offers to add one.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun DashboardScreen(
    userId: String,
    repository: JobRepository,
    ai: ClaudeClassifier?,
    selectedBucket: MutableState<Bucket>,
    onOpenApplication: (Long) -> Unit,
    needsReconnect: Boolean,
    onReconnect: () -> Unit,
    notificationPrompt: NotificationPrompt?,
    onOpenSettings: () -> Unit,
    onOpenHistory: () -> Unit,
) {
    // One coroutine scope tied to this screen serves the snackbar launch in onAdded and is handed
    // to the application rows, so work they launch ends when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val listState = rememberLazyListState()
    // Nudges whose date has passed are closed before the list is read.
    LaunchedEffect(userId) { expireNudgesFor(repository, userId) }
    // Each flow is remembered per userId, so recomposition does not resubscribe. collectAsState
    // starts from an empty list, so until a flow first emits, its part of the screen renders as
    // empty. The active list stays a State because BucketItemContent takes the State itself.
    val applicationsState = remember(userId) { repository.observeApplications(userId) }.collectAsState(emptyList())
    val archived = remember(userId) { repository.observeArchivedApplications(userId) }.collectAsState(emptyList()).value
    val nudges = remember(userId) { repository.observeActiveNudges(userId) }.collectAsState(emptyList()).value
    var adding by remember { mutableStateOf(false) }

    val bucket = selectedBucket.value
    // The archived bucket shows the separate archived list as it is. Every other bucket filters
    // the active list, so an application appears under each bucket whose statuses include its
    // currentStatus.
    val shown: List<ApplicationEntity> =
        if (bucket == Bucket.ARCHIVED) archived else applicationsState.value.filter { it.currentStatus in bucket.statuses }
    val buckets = Bucket.entries
    // These objects are rebuilt on each composition from the same list values read above, so the
    // index an items() block receives refers to the list whose size it was given.
    val nudgeContent = DashboardNudgeItemContent(nudges, repository, ai, onOpenApplication)
    // Picking a bucket writes the caller's selectedBucket, which changes `bucket` and `shown` on
    // the next composition.
    val bucketContent = BucketItemContent(buckets, { selectedBucket.value = it }, applicationsState)
    val applicationContent = BucketApplicationsItemContent(
        shown, bucket == Bucket.ARCHIVED, { app -> onOpenApplication(app.id) }, scope, repository, snackbar,
    )

    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            item {
                Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Your applications", color = Palette.Ink, style = MaterialTheme.typography.titleLarge)
                    FlowRow(Modifier.weight(1f), horizontalArrangement = Arrangement.End) {
                        Text("Add", color = Palette.Blue, modifier = Modifier.clickableIf(true) { adding = true })
                        Text("History", color = Palette.Blue, modifier = Modifier.clickableIf(true, onOpenHistory))
                        Text("Settings", color = Palette.Blue, modifier = Modifier.clickableIf(true, onOpenSettings))
                    }
                }
            }
            if (needsReconnect) item {
                Notice("Google asks you to confirm Gmail access again.", "Reconnect Gmail" to onReconnect)
            }
            notificationPrompt?.let { prompt ->
                item {
                    Notice(
                        "Get a reminder when it's time to follow up or prepare for an interview?",
                        "Turn on" to prompt.onTurnOn, "Not now" to prompt.onNotNow,
                    )
                }
            }
            // Shown only when both the active and the archived lists are empty, so a user whose
            // applications are all archived does not see it.
            if (applicationsState.value.isEmpty() && archived.isEmpty()) item {
                Notice("No applications yet. Job emails found in Gmail show up here, or add one yourself.", "Add an application" to { adding = true })
            }
            // The key prefixes keep a nudge and an application with the same numeric id from
            // colliding, since keys must be unique across the whole LazyColumn. Buckets are keyed
            // by the enum entry itself.
            items(nudges.size, ItemKeyAt({ "nudge-${it.id}" }, nudges), ContentTypeAt(NullItemContentType, nudges)) { index ->
                with(nudgeContent) { invoke(index) }
            }
            items(buckets.size, ItemKeyAt({ it }, buckets), ContentTypeAt(NullItemContentType, buckets)) { index ->
                with(bucketContent) { invoke(index) }
            }
            item {
                Text(bucket.label, Modifier.padding(16.dp), color = Palette.Slate, style = MaterialTheme.typography.titleMedium)
            }
            items(shown.size, ItemKeyAt({ "application-${it.id}" }, shown), ContentTypeAt(NullItemContentType, shown)) { index ->
                with(applicationContent) { ItemContent(index) }
            }
        }
        // Drawn after the LazyColumn inside the Box, so the snackbar sits over the list's bottom
        // edge.
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
    }

    // The dialog lives outside the Box, and onAdded closes it before acting. A duplicate only
    // triggers a snackbar, launched in scope because showSnackbar suspends until it is dismissed.
    // Any other result moves the filter to Bucket.ALL.
    if (adding) {
        AddApplicationDialog(userId, repository, onAdded = { result ->
            adding = false
            if (result.alreadyTracked) {
                scope.launch { snackbar.showSnackbar("You already track this application.") }
            } else {
                selectedBucket.value = Bucket.ALL
            }
        }, onDismiss = { adding = false })
    }
}

/** A tinted box with a message and its actions. */
@Composable
internal fun Notice(message: String, vararg actions: Pair<String, () -> Unit>) {
    // The background sits between two paddings: the outer one spaces the tinted box from the
    // screen edges and its neighbours, and the inner 12dp keeps the text off the tint's edge.
    // Actions render side by side in the order passed; with none, the Row is empty.
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)
            .background(Palette.AmberTint, RoundedCornerShape(12.dp)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(message, color = Palette.Amber)
        Row {
            actions.forEach { (label, onClick) ->
                Link(label, onClick)
            }
        }
    }
}
