/*
 * Draws each index of a mixed timeline list as a composable item-content function, choosing the
 * row by the entry's runtime type.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventEntity
// Draws the timeline entry at an index of the application's list.
internal class EventItemContent(private val items: List<Any>) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        // Other types match no branch and draw nothing; only correction rows get animateItem,
        // which needs the LazyItemScope receiver.
        when (entry) {
            is StatusEventEntity -> EventRow(entry)
            is DataCorrectionEntity -> ArchiveHistoryRow(entry, modifier = with(scope) { Modifier.animateItem() })
        }
    }
}
