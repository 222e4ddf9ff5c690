package com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach

/**
 * The structured prep plan: the stages that may come next, the focus areas, the
 * questions the user should ask, the checklist, and the recorded research.
 * [processKnown] tells whether the stages are known or only typical.
 */
data class CoachPlan(
    val stages: List<InterviewStage>,
    val processKnown: Boolean,
    val askRecruiter: String,
    val focusAreas: List<FocusArea>,
    val questionsToAsk: List<String>,
    val checklist: List<String>,
    val research: String,
)
