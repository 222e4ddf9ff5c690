/*
 * Renders one email row that switches on tap between a two-line snippet and the full body,
 * fetching the body only the first time the row is opened.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailBodyEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity

/** One email of an application; tapping it opens its body. */
@Composable
internal fun EmailRow(email: EmailRecordEntity, repository: JobRepository) {
    // Both states are keyed on email.id, so a row reused for another email starts closed with no
    // body.
    var open by remember(email.id) { mutableStateOf(false) }
    var body by remember(email.id) { mutableStateOf<EmailBodyEntity?>(null) }
    // Reruns on each toggle but fetches only when the row is open and has no body yet, so the body
    // loads once and is reused after closing and reopening. Until it arrives, an open row shows
    // only the subject and sender.
    LaunchedEffect(email.id, open) { if (open && body == null) body = repository.emailBody(email.id) }
    Column(Modifier.fillMaxWidth().clickable { open = !open }.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(email.subject, color = Palette.Ink, style = MaterialTheme.typography.titleSmall)
        Text("${email.fromAddress} · ${formatDate(email.receivedAt)}", color = Palette.Muted, style = MaterialTheme.typography.bodySmall)
        if (!open) {
            // A closed row cuts the snippet at two lines.
            Text(email.snippet, color = Palette.Body, style = MaterialTheme.typography.bodySmall, maxLines = 2)
        } else {
            body?.let { EmailBodyView(it.htmlBody, it.textBody, Modifier.fillMaxWidth().padding(top = 8.dp)) }
        }
    }
}
