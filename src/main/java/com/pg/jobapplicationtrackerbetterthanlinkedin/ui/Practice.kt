package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachAi
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.InterviewStage

/**
 * Which practice the coach was pointed at: its context, the interview stage
 * and whether it runs by voice.
 */
internal data class Practice(
    val context: CoachAi.Context,
    val stage: InterviewStage?,
    /** False for chat practice. */
    val voice: Boolean,
)
