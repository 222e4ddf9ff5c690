package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The account, reminders, background sync, cloud backup and AI, and signing out. */
@Composable
internal fun SettingsScreen(state: SettingsState, actions: SettingsActions, onSendTestNudge: () -> Unit) {
    var confirmingDelete by remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("‹ Back", color = Palette.Blue, modifier = Modifier.clickableIf(true, actions.onBack))
        Text("Settings", color = Palette.Ink, style = MaterialTheme.typography.headlineSmall)
        Setting("Signed in as", "${state.displayName}\n${state.email}")
        Setting("Reminders", if (state.notificationsOn) "On" else "Off") {
            if (!state.notificationsOn) Link("Turn on", actions.onTurnOnNotifications)
            Link("Send a test", onSendTestNudge)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Setting("Check Gmail in the background", "Every few hours", Modifier.weight(1f)) {
                Link("Sync now", actions.onSyncNow)
            }
            Switch(state.backgroundSyncOn, actions.onBackgroundSyncChange)
        }
        Setting(
            "Cloud backup",
            when (state.cloudBackupOn) {
                null -> "Checking…"
                true -> "On"
                false -> "Off"
            },
        ) {
            if (state.cloudBackupOn == true) Link("Back up now", actions.onBackUpNow)
        }
        Setting("AI", state.aiLabel)
        Setting("Version", state.appVersion)
        Link("Log out", actions.onLogOut)
        Text(
            "Delete everything",
            color = Palette.Red,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.clickableIf(true) { confirmingDelete = true },
        )
    }
    if (confirmingDelete) {
        AlertDialog(
            onDismissRequest = { confirmingDelete = false },
            title = { Text("Delete everything?") },
            text = { Text("Your cloud backup is deleted and you are logged out.") },
            confirmButton = {
                Text("Delete", color = Palette.Red, style = MaterialTheme.typography.labelLarge, modifier = Modifier.clickableIf(true) {
                    confirmingDelete = false
                    actions.onDeleteEverything()
                })
            },
            dismissButton = { Link("Cancel") { confirmingDelete = false } },
        )
    }
}

@Composable
private fun Setting(title: String, value: String, modifier: Modifier = Modifier, actions: @Composable () -> Unit = {}) {
    Column(modifier.fillMaxWidth()) {
        Text(title, color = Palette.Muted, style = MaterialTheme.typography.labelMedium)
        Text(value, color = Palette.Ink)
        Row { actions() }
    }
}
