/*
 * Asks the coach to judge a finished practice session, stores the session with its transcript and
 * that feedback, and then hands the feedback to the UI.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.runtime.MutableState
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachAi
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.SessionFeedback
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.Turn
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.transcriptToJson

internal suspend fun saveSessionFeedback(
    ai: CoachAi,
    session: Practice,
    turns: List<Turn>,
    repository: JobRepository,
    applicationId: Long,
    usedVoice: Boolean,
    lastFeedback: MutableState<SessionFeedback?>,
) {
    val feedback = ai.sessionFeedback(ctx = session.context, stage = session.stage, turns = turns)
    // When the session has no stage, the title reads "Practice · General".
    val title = "Practice · ${session.stage?.name ?: "General"}"
    val json = transcriptToJson(turns)
    repository.savePracticeSession(
        applicationId = applicationId, title = title,
        transcriptJson = json, usedVoice = usedVoice, feedback = feedback,
    )
    // This runs only after the save returns, so a failed save never shows its feedback.
    lastFeedback.value = feedback
}
