package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.ClaudeClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
// SAM wrapper for item content
internal class ApplicationNudgeItemContent(
    private val items: List<Any>,
    private val repository: JobRepository,
    private val classifier: ClaudeClassifier?,
    private val onOpenCoach: ((Long) -> Unit),
    private val applicationId: Long
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the item at this index is not a NudgeEntity.
        val nudge = items[index] as NudgeEntity
        // The coach opens for the captured applicationId, not for an id read from this nudge.
        NudgeItem(nudge, repository, classifier, OpenCoachNudgeAction(nudge, onOpenCoach, applicationId))
    }
}
