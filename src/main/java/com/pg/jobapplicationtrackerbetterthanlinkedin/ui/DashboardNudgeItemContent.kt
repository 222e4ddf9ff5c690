/*
 * Draws the nudge at a given index of a lazy list. When a nudge's id enters composition, a
 * LaunchedEffect runs checkNudge once for it, and it runs again only if a different id lands at
 * this slot. The card itself is drawn by NudgeItem, with a click callback bound to this nudge.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.ClaudeClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
internal class DashboardNudgeItemContent(
    private val items: List<NudgeEntity>,
    private val repository: JobRepository,
    private val classifier: ClaudeClassifier?,
    private val onApplicationClick: (Long) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val nudge = items[index]
        LaunchedEffect(nudge.id) {
            checkNudge(nudge, repository)
        }
        NudgeItem(nudge, repository, classifier, ApplicationClickCallback(nudge, onApplicationClick))
    }
}
