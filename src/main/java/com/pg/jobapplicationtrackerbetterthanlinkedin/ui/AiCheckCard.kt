package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.AiCheckRow

/** One email the AI checked, and what it decided about it. */
@Composable
internal fun AiCheckCard(row: AiCheckRow) {
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(row.subject, color = Palette.Ink, style = MaterialTheme.typography.titleSmall)
            Text("${row.fromAddress} · ${formatDate(row.analyzedAt)}", color = Palette.Muted, style = MaterialTheme.typography.bodySmall)
            Text(
                if (row.isJobRelated) {
                    listOfNotNull("Job email", row.detectedStatus?.label, row.company).joinToString(" · ")
                } else {
                    "Not a job email"
                },
                color = if (row.isJobRelated) Palette.Green else Palette.Faint,
                style = MaterialTheme.typography.labelLarge,
            )
            row.summary?.let { Text(it, color = Palette.Body, style = MaterialTheme.typography.bodySmall) }
        }
    }
}
