/*
 * Draws an AiCheckCard for the row at a lazy-list index.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.AiCheckRow
internal class AiCheckItemContent(
    private val items: List<AiCheckRow>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // An index outside items throws, so the list's item count must match items.size.
        val row = items[index]
        AiCheckCard(row)
    }
}
