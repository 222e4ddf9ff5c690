/*
 * Draws one nudge as a card tinted by its priority, with links that each launch a repository call
 * in this composable's coroutine scope. Tapping the card marks the nudge opened, then calls
 * onClick. "Add a note" hands updateFor to NudgeApplicationUpdater. While updateFor holds an
 * application, an UpdateDialog is shown, and dismissing it sets updateFor back to null.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.ClaudeClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgePriority
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
import kotlinx.coroutines.launch

/**
 * One nudge and what the user can do about it: done, later, not now, confirm the interview
 * happened, add a note, or open it (which marks it opened, then [onClick]).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun NudgeItem(nudge: NudgeEntity, repository: JobRepository, classifier: ClaudeClassifier?, onClick: () -> Unit) {
    // This scope is tied to the card's composition, so calls still running when the card leaves
    // composition are cancelled.
    val scope = rememberCoroutineScope()
    // The application a note is being added to, loaded when "Add a note" is tapped.
    val updateFor = remember { mutableStateOf<ApplicationEntity?>(null) }
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clickable {
            // Opening leaves this card's composition, so it waits for the mark before moving on.
            scope.launch {
                repository.markNudgeOpened(nudge.id)
                onClick()
            }
        },
        colors = CardDefaults.cardColors(
            containerColor = if (nudge.priority == NudgePriority.HIGH) Palette.AmberTint else Palette.BlueTint,
        ),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(nudge.title, color = Palette.Ink, style = MaterialTheme.typography.titleSmall)
            Text(nudge.message, color = Palette.Body, style = MaterialTheme.typography.bodySmall)
            FlowRow {
                // "It happened" is offered only for the confirm-interview type of nudge.
                if (nudge.type == NudgeType.CONFIRM_INTERVIEW_DONE) {
                    Link("It happened") { scope.launch { repository.confirmInterviewHappened(nudge.id) } }
                }
                Link("Done") { scope.launch { markNudgeDone(repository, nudge) } }
                Link("Later") { scope.launch { snoozeNudgeLater(repository, nudge) } }
                Link("Not now") { scope.launch { dismissNudgeInApp(repository, nudge) } }
                // A note needs an application, so the link appears only when the nudge has an
                // applicationId.
                if (nudge.applicationId != null) {
                    Link("Add a note") { scope.launch { NudgeApplicationUpdater(nudge, repository, updateFor)(this) } }
                }
            }
        }
    }
    // The dialog is placed outside the Card, so it shows whenever updateFor is set, whatever the
    // card is drawing.
    updateFor.value?.let { app ->
        UpdateDialog(app, nudge.id, repository, classifier) { updateFor.value = null }
    }
}

