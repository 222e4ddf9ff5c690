package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.ClaudeClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.InputMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Collects one free-text update for an application, typed or dictated, optionally interprets it
 * with ai, stores it through repository.addUserUpdate and then closes itself through onDismiss.
 */
@Composable
fun UpdateDialog(
    app: ApplicationEntity,
    nudgeId: Long?,
    repository: JobRepository,
    ai: ClaudeClassifier?,
    onDismiss: () -> Unit
) {
    // Both the keyboard and the speech result write into this single value, and it is what gets
    // interpreted and saved.
    var text by remember { mutableStateOf("") }
    // Becomes true once any dictation is accepted and is never reset, so the update is saved as
    // VOICE even if the user later edits or retypes the text.
    var usedVoice by remember { mutableStateOf(false) }
    // While true, the text field, the speech link, Save, Cancel and outside or back dismissal are
    // all disabled, so only the save coroutine can close the dialog.
    var saving by remember { mutableStateOf(false) }
    // Null hides the red message; it is set when no speech recognizer exists and cleared when Save
    // is pressed.
    var error by remember { mutableStateOf<String?>(null) }
    // The save coroutine is launched in this composition-bound scope rather than in a long-lived
    // one.
    val scope = rememberCoroutineScope()

    // Receives the recognizer's result; cancelled or non-OK results leave the text unchanged.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Takes only the first recognition candidate; missing data or an empty list becomes an
            // empty string.
            val spoken = result.data
                ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                ?.firstOrNull().orEmpty()
            // A blank recognition neither changes the text nor marks the update as spoken.
            if (spoken.isNotBlank()) {
                // Dictation is appended to what is already there, trimmed and joined by one space,
                // skipping blank parts: "Went well " plus "round two next week" gives "Went well
                // round two next week", and empty text gives only the spoken part.
                text = listOf(text.trim(), spoken.trim())
                    .filter { it.isNotBlank() }
                    .joinToString(" ")
                usedVoice = true
            }
        }
    }

    // Tapping outside or pressing back is ignored while a save is running.
    AlertDialog(
        onDismissRequest = { if (!saving) onDismiss() },
        title = { Text("Update on ${app.company}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(
                    "What happened? For example: \"Interview went well. They'll schedule round 2 next week and asked me to share my resume.\"",
                    color = Palette.Muted,
                    style = MaterialTheme.typography.bodySmall
                )
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
                    enabled = !saving,
                    placeholder = { Text("Type what happened…") }
                )
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        "🎤  Speak instead",
                        color = Palette.Blue,
                        style = MaterialTheme.typography.labelLarge,
                        modifier = Modifier.clickableIf(!saving) {
                            // launch throws ActivityNotFoundException when no app handles
                            // ACTION_RECOGNIZE_SPEECH; the exception is caught here and shown as
                            // an inline error instead.
                            try {
                                launcher.launch(
                                    Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                                        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                                        .putExtra(RecognizerIntent.EXTRA_PROMPT, "What happened with ${app.company}?")
                                )
                            } catch (e: ActivityNotFoundException) {
                                error = "Speech input isn't available on this device. Please type instead."
                            }
                        }
                    )
                }
                // The progress label says the update is being interpreted only when an interpreter
                // was supplied.
                if (saving) {
                    Text(
                        if (ai != null) "Understanding your update…" else "Saving…",
                        color = Palette.Muted
                    )
                }
                // The error text stays visible until the next Save press clears it.
                error?.let {
                    Text(it, color = Palette.Red, style = MaterialTheme.typography.bodySmall)
                }
            }
        },
        confirmButton = {
            Text(
                "Save",
                color = if (text.isNotBlank() && !saving) Palette.Blue else Palette.Faint,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.clickableIf(!saving && text.isNotBlank()) {
                    // Setting saving before launching locks the Save button, so a second tap
                    // cannot start a duplicate save.
                    saving = true
                    error = null
                    scope.launch {
                        // Interpretation runs off the main thread; interp is null when ai is
                        // absent or when interpretUpdate throws, because runCatching turns the
                        // failure into null and the raw text is still saved.
                        val interp = withContext(Dispatchers.IO) {
                            ai?.let {
                                runCatching {
                                    // The interpreter gets the application's company, role and
                                    // current status along with the text and the current
                                    // wall-clock time in milliseconds.
                                    it.interpretUpdate(
                                        company = app.company,
                                        role = app.role,
                                        currentStatus = app.currentStatus,
                                        text = text,
                                        now = System.currentTimeMillis()
                                    )
                                }.getOrNull()
                            }
                        }
                        // Storing happens only after interpretation finishes, so the saved update
                        // carries whatever interpretation was obtained, or null.
                        withContext(Dispatchers.IO) {
                            // The nudgeId is passed through unchanged and may be null when the
                            // update was not prompted by a nudge.
                            repository.addUserUpdate(
                                applicationId = app.id,
                                text = text,
                                inputMethod = if (usedVoice) InputMethod.VOICE else InputMethod.TYPED,
                                nudgeId = nudgeId,
                                interpretation = interp
                            )
                        }
                        // The dialog closes only after addUserUpdate has returned; saving is never
                        // reset, because the dialog is expected to leave the composition at this
                        // point.
                        onDismiss()
                    }
                }
            )
        },
        dismissButton = {
            Text(
                "Cancel",
                color = Palette.Muted,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.clickableIf(!saving) { onDismiss() }
            )
        }
    )
}

// Clickable text-button modifier with button-like padding around the touch target.
fun Modifier.clickableIf(
    enabled: Boolean,
    onClick: () -> Unit
): Modifier =
    this.clickable(enabled = enabled, onClick = onClick)
        .padding(horizontal = 12.dp, vertical = 10.dp)
