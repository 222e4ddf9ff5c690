package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.ClaudeClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
// Draws the open nudge at an index of the application's list.
internal class ApplicationNudgeItemContent(
    private val items: List<NudgeEntity>,
    private val repository: JobRepository,
    private val classifier: ClaudeClassifier?,
    private val onOpenCoach: ((Long) -> Unit),
    private val applicationId: Long
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val nudge = items[index]
        // The coach opens for the captured applicationId, not for an id read from this nudge.
        NudgeItem(nudge, repository, classifier, OpenCoachNudgeAction(nudge, onOpenCoach, applicationId))
    }
}
