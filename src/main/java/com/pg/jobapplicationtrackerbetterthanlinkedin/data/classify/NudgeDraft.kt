package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgePriority
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeType
/** A nudge produced by [NudgeRules]. */
data class NudgeDraft(
    val type: NudgeType,
    val title: String,
    val message: String,
    val priority: NudgePriority,
    val showAfter: Long,
    val dueAt: Long,
    val suggestedAction: String? = null,
)
