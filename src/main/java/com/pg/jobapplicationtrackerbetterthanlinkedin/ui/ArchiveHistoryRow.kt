package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity

/** An archive or unarchive in an application's history. */
@Composable
internal fun ArchiveHistoryRow(entry: DataCorrectionEntity, modifier: Modifier) {
    val what = when (entry.type) {
        CorrectionType.ARCHIVED_DUPLICATE -> "Archived as a duplicate"
        CorrectionType.ARCHIVED_NOT_RELEVANT -> "Archived as not relevant"
        CorrectionType.UNARCHIVED -> "Back on the dashboard"
        else -> "Archived"
    }
    Column(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
        Text(what, color = Palette.Slate, style = MaterialTheme.typography.labelLarge)
        Text(
            listOfNotNull(formatDate(entry.createdAt), entry.note).joinToString(" · "),
            color = Palette.Muted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
