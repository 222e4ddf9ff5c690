package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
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
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Adds an application by hand: company, role, status, the day applied and a note. When the
 * application is already tracked, says so and [onAdded] opens that one instead.
 */
@Composable
internal fun AddApplicationDialog(
    userId: String,
    repository: JobRepository,
    onAdded: (JobRepository.ManualAddResult) -> Unit,
    onDismiss: () -> Unit,
) {
    val dayFormat = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false } }
    var company by remember { mutableStateOf("") }
    var role by remember { mutableStateOf("") }
    var status by remember { mutableStateOf(ApplicationStatus.APPLIED) }
    var applied by remember { mutableStateOf(dayFormat.format(Date())) }
    var note by remember { mutableStateOf("") }
    var choosingStatus by remember { mutableStateOf(false) }
    var saving by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = { if (!saving) onDismiss() },
        title = { Text("Add an application") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(company, { company = it }, Modifier.fillMaxWidth(), label = { Text("Company") })
                OutlinedTextField(role, { role = it }, Modifier.fillMaxWidth(), label = { Text("Role") })
                Box {
                    Text(
                        "Status: ${status.label} ▾",
                        color = Palette.Blue,
                        style = MaterialTheme.typography.labelLarge,
                        modifier = Modifier.clickableIf(!saving) { choosingStatus = true },
                    )
                    DropdownMenu(choosingStatus, { choosingStatus = false }) {
                        ApplicationStatus.entries.forEach {
                            DropdownMenuItem({ Text(it.label) }, { status = it; choosingStatus = false })
                        }
                    }
                }
                OutlinedTextField(applied, { applied = it }, Modifier.fillMaxWidth(), label = { Text("Applied on (yyyy-mm-dd)") })
                OutlinedTextField(note, { note = it }, Modifier.fillMaxWidth(), label = { Text("Note (optional)") })
                error?.let { Text(it, color = Palette.Red, style = MaterialTheme.typography.bodySmall) }
            }
        },
        confirmButton = {
            Text(
                "Add",
                color = if (company.isNotBlank() && !saving) Palette.Blue else Palette.Faint,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.clickableIf(!saving && company.isNotBlank()) {
                    val appliedAt = runCatching { dayFormat.parse(applied.trim())!!.time }.getOrNull()
                    if (appliedAt == null) {
                        error = "Write the date as yyyy-mm-dd, for example 2026-10-05."
                        return@clickableIf
                    }
                    saving = true
                    scope.launch {
                        onAdded(repository.addApplicationManually(userId, company, role, status, appliedAt, note))
                    }
                },
            )
        },
        dismissButton = {
            Text("Cancel", color = Palette.Muted, style = MaterialTheme.typography.labelLarge, modifier = Modifier.clickableIf(!saving) { onDismiss() })
        },
    )
}
