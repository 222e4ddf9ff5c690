package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.EmailAnalysis

/**
 * The final verdict for one email. [applied] is the verdict that is used;
 * [secondOpinion] is an independent re-classification, or null when there is none.
 */
data class Decision(
    val applied: EmailAnalysis,
    val secondOpinion: EmailAnalysis? = null,
)
