/*
 * Records one spoken answer and shows its text while the user is still talking. Each preview chunk
 * from the recorder starts a background transcription. Its Deferred goes into pending, and its
 * text goes into the matching slot of liveParts. When the recorder returns, the answer, pending
 * and liveParts go to finishAnswer. A null answer during listening instead returns the user to
 * their turn with a microphone message.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.AnswerRecorder
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.Turn
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.VoiceCloud
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/** Listen for the answer; transcribe each spoken chunk as it happens. */
internal suspend fun PracticeInterviewListen(recorder: AnswerRecorder, level: MutableFloatState, speechStarted: MutableState<Boolean>, usedVoice: MutableState<Boolean>, problem: MutableState<String?>, pending: MutableList<Deferred<String>>, scope: CoroutineScope, language: String, phrases: List<String>, liveParts: SnapshotStateList<String>, doneRequested: MutableState<Boolean>, phase: MutableState<Phase>, lastRecording: MutableState<ByteArray?>, listen: LateCallback, transcribeError: MutableState<String?>, typing: MutableState<Boolean>, turns: SnapshotStateList<Turn>, interviewerTurn: LateCallback, listenJob: MutableState<Job?>, typed: MutableState<String>) {
    val answer = recorder.listen(
        onLevel = { l -> level.floatValue = l },
        onSpeechStart = { speechStarted.value = true; usedVoice.value = true; problem.value = null },
        onPreview = { pcm ->
            // Transcribe in the BACKGROUND while still recording.
            synchronized(pending) {
                // Reading the index and adding to pending under one lock keeps each chunk's slot
                // in liveParts equal to its position in pending, even if previews arrive on
                // several threads.
                val index = pending.size
                pending.add(scope.async(Dispatchers.IO) {
                    // A failed transcription becomes an empty string, so one bad chunk leaves a
                    // blank slot instead of failing the answer.
                    val text = runCatching { VoiceCloud.transcribe(pcm, language, phrases) }.getOrDefault("")
                    withContext(Dispatchers.Main) {
                        // Chunks can finish out of order, so empty padding lets chunk 3 land at
                        // index 3 before chunks 0 to 2 return.
                        while (liveParts.size <= index) liveParts.add("")
                        liveParts[index] = text
                    }
                    text
                })
            }
        },
    )
    // Zeroes the level meter so it doesn't stay at its last reading after recording stops.
    level.floatValue = 0f
    withContext(Dispatchers.Main) {
        when {
            // Silence ended the answer, or the user asked to finish.
            answer != null && (answer.endedBySilence || doneRequested.value) ->
                finishAnswer(
                    scope, phase, lastRecording, pending, liveParts,
                    listen, language, phrases, transcribeError, problem, typing,
                    turns, interviewerTurn, recorder, doneRequested, listenJob, typed, answer
                )
            // No recording at all means the microphone couldn't be used.
            answer == null && phase.value == Phase.LISTENING -> {
                problem.value = "The microphone isn't available. Check no other app is using it, or type your answer."
                phase.value = Phase.YOUR_TURN
            }
        }
    }
}
