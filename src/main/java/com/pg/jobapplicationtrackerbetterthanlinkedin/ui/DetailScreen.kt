/*
 * Shows one application as a single LazyColumn with a snackbar host over it: a header with its
 * actions, then open nudges, emails, a merged timeline and the user's notes, each section titled
 * only when it has items. Entering the screen marks the application seen, and every repository
 * flow is remembered per applicationId. Nothing renders until the application itself has loaded.
 * The header, the edit dialog and the add-note dialog share the screen's coroutine scope and
 * snackbar, and the edit dialog closes itself through the showEdit state it is given.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ArchiveReason
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventEntity
import kotlinx.coroutines.launch

/**
 * One application: its open nudges, emails, timeline and notes, and what the user can change —
 * add a note, correct the status, edit the names, archive or bring it back, open the coach.
 */
@Composable
internal fun DetailScreen(
    applicationId: Long,
    repository: JobRepository,
    ai: ClaudeClassifier?,
    onBack: () -> Unit,
    onOpenCoach: (Long) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val listState = rememberLazyListState()
    // Runs again for each new applicationId, including when this screen is reused for another
    // application.
    LaunchedEffect(applicationId) { markApplicationSeen(repository, applicationId) }
    val app by remember(applicationId) { repository.observeApplication(applicationId) }.collectAsState(null)
    // Lists are read once per composition, so each list and the count its items use agree.
    val nudges = remember(applicationId) { repository.observeNudges(applicationId) }.collectAsState(emptyList()).value
    val emails = remember(applicationId) { repository.observeEmails(applicationId) }.collectAsState(emptyList()).value
    val history = remember(applicationId) { repository.observeHistory(applicationId) }.collectAsState(emptyList()).value
    val archives = remember(applicationId) { repository.observeArchiveHistory(applicationId) }.collectAsState(emptyList()).value
    val updates = remember(applicationId) { repository.observeUserUpdates(applicationId) }.collectAsState(emptyList()).value
    var adding by remember { mutableStateOf(false) }
    val showEdit = remember { mutableStateOf(false) }

    // Early return: while the application is null, whether it has not been emitted yet or was not
    // found, nothing below composes, dialogs included.
    val current = app ?: return
    // Only pending, shown and snoozed nudges count as open; nudges with any other status are left
    // off this screen.
    val openNudges = nudges.filter { it.status == NudgeStatus.PENDING || it.status == NudgeStatus.SHOWN || it.status == NudgeStatus.SNOOZED }
    // Status changes and archive moves, oldest first.
    val timeline: List<Any> = (history + archives).sortedBy {
        // Each kind sorts by its own timestamp, and any other element would sort as 0L, ahead of
        // every real entry. sortedBy is stable, so on equal times status events stay ahead of
        // corrections. Example: an event at 200 and a correction at 150 list as the correction,
        // then the event.
        when (it) {
            is StatusEventEntity -> it.occurredAt
            is DataCorrectionEntity -> it.createdAt
            else -> 0L
        }
    }

    // Rebuilt on each composition from the lists above, so each items() index matches the list
    // whose size it was given.
    val nudgeContent = ApplicationNudgeItemContent(openNudges, repository, ai, onOpenCoach, applicationId)
    val emailContent = EmailItemContent(emails, repository)
    val eventContent = EventItemContent(timeline)
    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            // The header gets listState and the snackbar for the archive-with-undo flow, plus
            // callbacks that open the add-note and edit dialogs drawn below the list.
            item { Header(current, scope, snackbar, repository, listState, onBack, { adding = true }, { showEdit.value = true }, onOpenCoach) }
            // Each section title is dropped when its list is empty, so an empty section leaves no
            // trace.
            section("What to do", openNudges.isEmpty())
            items(openNudges.size, ItemKeyAt({ "nudge-${it.id}" }, openNudges), ContentTypeAt(NullItemContentType, openNudges)) { index ->
                nudgeContent(this, index)
            }
            section("Emails", emails.isEmpty())
            items(emails.size, ItemKeyAt({ "email-${it.id}" }, emails), ContentTypeAt(NullItemContentType, emails)) { index ->
                emailContent(this, index)
            }
            section("Timeline", timeline.isEmpty())
            // Timeline rows have no key, so they are identified by position. Their content type is
            // the element's class, so a status-event row and a correction row are not recycled
            // into each other.
            items(timeline.size, contentType = ContentTypeAt({ it::class }, timeline)) { index -> eventContent(this, index) }
            section("Your notes", updates.isEmpty())
            // Notes pass their row content as a fourth argument, built by userUpdateItemContent,
            // rather than as a trailing lambda.
            items(
                updates.size, ItemKeyAt({ "note-${it.id}" }, updates), ContentTypeAt(NullItemContentType, updates),
                userUpdateItemContent(updates),
            )
        }
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
    }

    // The add-note dialog closes by resetting adding in its callback.
    if (adding) UpdateDialog(current, null, repository, ai) { adding = false }
    // EditDialog receives showEdit itself rather than a callback, so its buttons and saveEdit can
    // close it.
    if (showEdit.value) EditDialog(current, repository, scope, snackbar, showEdit)
}

/** A section title, left out when the section is empty. */
internal fun LazyListScope.section(title: String, empty: Boolean) {
    if (!empty) item {
        Text(title, Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp), color = Palette.Slate, style = MaterialTheme.typography.titleMedium)
    }
}

/**
 * Two flags open the status menu and the archive-reason menu. Each menu item closes its menu
 * before launching its suspend work in the screen's scope, so the menu is gone while that work
 * runs.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Header(
    app: ApplicationEntity,
    scope: kotlinx.coroutines.CoroutineScope,
    snackbar: SnackbarHostState,
    repository: JobRepository,
    listState: androidx.compose.foundation.lazy.LazyListState,
    onBack: () -> Unit,
    onAddNote: () -> Unit,
    onEdit: () -> Unit,
    onOpenCoach: (Long) -> Unit,
) {
    var choosingStatus by remember { mutableStateOf(false) }
    var choosingReason by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("‹ Back", color = Palette.Blue, modifier = Modifier.clickableIf(true, onBack))
        Text(app.company, color = Palette.Ink, style = MaterialTheme.typography.headlineSmall)
        Text(app.role, color = Palette.Body)
        // Joins the status label, "archived" only when archivedAt is set, and the applied date,
        // e.g. "<status> · archived · applied <date>". listOfNotNull drops the missing middle
        // part, and the colour follows the status's bucket.
        Text(
            listOfNotNull(app.currentStatus.label, "archived".takeIf { app.archivedAt != null }, "applied ${formatDate(app.appliedAt)}")
                .joinToString(" · "),
            color = bucketFor(app.currentStatus).accent,
            style = MaterialTheme.typography.labelLarge,
        )
        app.nextStep?.let { Text("Next: $it", color = Palette.Body, style = MaterialTheme.typography.bodySmall) }
        FlowRow {
            Link("Add a note", onAddNote)
            Box {
                Link("Correct status") { choosingStatus = true }
                // The menu shares a Box with its link, so it anchors to that link.
                DropdownMenu(choosingStatus, { choosingStatus = false }) {
                    ApplicationStatus.entries.forEach { status ->
                        DropdownMenuItem({ Text(status.label) }, {
                            choosingStatus = false
                            scope.launch { correctStatus(repository, app, status) }
                        })
                    }
                }
            }
            Link("Edit", onEdit)
            // Archived applications get Unarchive instead of the archive menu, so the two never
            // show together.
            if (app.archivedAt == null) {
                Box {
                    Link("Archive") { choosingReason = true }
                    DropdownMenu(choosingReason, { choosingReason = false }) {
                        ArchiveReason.entries.forEach { reason ->
                            DropdownMenuItem({ Text(archiveReasonLabel(reason)) }, {
                                choosingReason = false
                                scope.launch { archiveWithUndo(listState, snackbar, reason, repository, app) }
                            })
                        }
                    }
                }
            } else {
                Link("Unarchive", UndoArchiveLauncher(scope, app, snackbar, repository))
            }
            Link("Interview coach") { onOpenCoach(app.id) }
        }
    }
}

@Composable
internal fun Link(label: String, onClick: () -> Unit) {
    Text(label, color = Palette.Blue, style = MaterialTheme.typography.labelLarge, modifier = Modifier.clickableIf(true, onClick))
}

/** Renames the company or the role; refuses a change that would duplicate another application. */
@Composable
private fun EditDialog(
    app: ApplicationEntity,
    repository: JobRepository,
    scope: kotlinx.coroutines.CoroutineScope,
    snackbar: SnackbarHostState,
    showEdit: androidx.compose.runtime.MutableState<Boolean>,
) {
    // The fields are remembered without a key. They start from the app's names when the dialog
    // enters composition and keep the user's edits through later emissions. Closing removes the
    // dialog, so reopening starts again from the saved names.
    var company by remember { mutableStateOf(app.company) }
    var role by remember { mutableStateOf(app.role) }
    // While editSaving is true, outside taps and both buttons do nothing, so a save in flight
    // cannot be repeated or abandoned. An empty editError means no error line is shown.
    val editSaving = remember { mutableStateOf(false) }
    val editError = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { if (!editSaving.value) showEdit.value = false },
        title = { Text("Edit ${app.company}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(company, { company = it }, Modifier.fillMaxWidth(), label = { Text("Company") })
                OutlinedTextField(role, { role = it }, Modifier.fillMaxWidth(), label = { Text("Role") })
                if (editError.value.isNotEmpty()) Text(editError.value, color = Palette.Red, style = MaterialTheme.typography.bodySmall)
            }
        },
        confirmButton = {
            Text("Save", color = Palette.Blue, style = MaterialTheme.typography.labelLarge, modifier = Modifier.clickableIf(!editSaving.value) {
                // Saving is set and the last error cleared before launching, so the buttons lock
                // at once. saveEdit gets these states so it can unlock them, report an error or
                // close the dialog.
                editSaving.value = true
                editError.value = ""
                scope.launch { saveEdit(snackbar, repository, app, company, role, editSaving, editError, showEdit) }
            })
        },
        dismissButton = {
            Text("Cancel", color = Palette.Muted, style = MaterialTheme.typography.labelLarge, modifier = Modifier.clickableIf(!editSaving.value) { showEdit.value = false })
        },
    )
}
