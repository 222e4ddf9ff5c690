/*
 * Waits ten seconds, then shows a hint with the recorder's peak level if the user is still
 * listening and no speech has been detected.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.runtime.MutableState
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.AnswerRecorder
import kotlinx.coroutines.delay

/**
 * If nothing has been heard 10s after listening started, explain what to check.
 */
internal suspend fun PracticeInterviewMicCheck(started: Long, recorder: AnswerRecorder, phase: MutableState<Phase>, speechStarted: MutableState<Boolean>, problem: MutableState<String?>) {
    delay(10_000)
    // Phase and speech are read again after the wait because listening may have ended or speech
    // begun during it.
    if (phase.value == Phase.LISTENING && !speechStarted.value &&
        System.currentTimeMillis() - started >= 10_000
    ) {
        problem.value =
            "I can't hear you yet (mic level ${recorder.peak.toInt()}). " +
                "Speak up, check the mic isn't covered, or tap ⌨ Type."
    }
}
