/*
 * Renders one status change as a coloured transition line over a muted line with the date and
 * summary.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventEntity

/** One step of an application's status history. */
@Composable
internal fun EventRow(event: StatusEventEntity) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
        // A null fromStatus drops the arrow, so "A → B" becomes just "B". The colour follows the
        // bucket of the new status.
        Text(
            listOfNotNull(event.fromStatus?.label, event.toStatus.label).joinToString(" → "),
            color = bucketFor(event.toStatus).accent,
            style = MaterialTheme.typography.labelLarge,
        )
        // A null summary leaves only the date.
        Text(
            listOfNotNull(formatDate(event.occurredAt), event.summary).joinToString(" · "),
            color = Palette.Muted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
