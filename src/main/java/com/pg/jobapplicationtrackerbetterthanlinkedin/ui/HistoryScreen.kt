/*
 * Shows a back link, a title and one user's AI email checks as a lazy list, with each row drawn by
 * AiCheckItemContent for its index. The checks come from a repository flow collected as state, so
 * the list follows new checks as they are stored.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository

/** Every email the AI checked, newest first, with what it decided. */
@Composable
internal fun HistoryScreen(userId: String, repository: JobRepository, onBack: () -> Unit) {
    // Keyed on userId so the flow is rebuilt only for a new user. It starts as an empty list, so
    // the empty-state text can flash until the first emission arrives.
    val checks = remember(userId) { repository.observeAiChecks(userId) }.collectAsState(emptyList()).value
    val content = AiCheckItemContent(checks)
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Text("‹ Back", color = Palette.Blue, modifier = Modifier.clickableIf(true, onBack))
            Text("Checked emails", Modifier.padding(horizontal = 16.dp), color = Palette.Ink, style = MaterialTheme.typography.headlineSmall)
            if (checks.isEmpty()) {
                Text("No email has been checked by the AI yet.", Modifier.padding(16.dp), color = Palette.Muted)
            }
        }
        // Rows are keyed by emailRecordId, so a row keeps its identity when new checks are
        // inserted ahead of it.
        items(checks.size, ItemKeyAt({ it.emailRecordId }, checks), ContentTypeAt(NullItemContentType, checks)) { index ->
            with(content) { invoke(index) }
        }
    }
}
