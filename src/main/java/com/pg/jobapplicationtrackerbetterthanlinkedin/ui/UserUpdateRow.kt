package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.InputMethod
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserUpdateEntity

/** One note the user added, with what the AI understood from it. */
@Composable
internal fun UserUpdateRow(update: UserUpdateEntity) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
        Text(update.text, color = Palette.Ink, style = MaterialTheme.typography.bodyMedium)
        update.aiSummary?.let { Text(it, color = Palette.Green, style = MaterialTheme.typography.bodySmall) }
        Text(
            formatDate(update.createdAt) + if (update.inputMethod == InputMethod.VOICE) " · spoken" else "",
            color = Palette.Muted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
