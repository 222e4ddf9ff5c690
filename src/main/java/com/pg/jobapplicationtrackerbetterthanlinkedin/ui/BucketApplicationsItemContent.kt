/*
 * Supplies the content for one lazy-list position, reading the entry by index at composition time;
 * archived buckets wire an undo-archive launcher from the captured scope, repository and snackbar
 * state, others get a plain row.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Renders one application of a bucket list; archived buckets use the animated archived row.
internal class BucketApplicationsItemContent(
  private val items: List<ApplicationEntity>,
  private val isArchive: Boolean,
  private val onApplicationClick: (ApplicationEntity) -> Unit,
  private val coroutineScope: CoroutineScope,
  private val repository: JobRepository,
  private val snackbar: SnackbarHostState,
) {
  @Composable
  fun LazyItemScope.ItemContent(index: Int) {
    // The index must lie inside items, otherwise this lookup throws IndexOutOfBoundsException.
    val app = items[index]
    if (isArchive) {
      // Both remembered values are keyed on the app, so recomposing the same entry reuses the
      // click lambda and launcher instead of creating new ones.
      ArchivedRow(
        app,
        Modifier.animateItem(),
        remember(onApplicationClick, app) { { onApplicationClick(app) } },
        remember(coroutineScope, app, repository) { UndoArchiveLauncher(coroutineScope, app, snackbar, repository) },
      )
    } else {
      ApplicationRow(
        app,
        remember(onApplicationClick, app) { { onApplicationClick(app) } },
      )
    }
  }
}
