/*
 * Runs one interviewer turn of a practice interview: it asks CoachAi for the interviewer's next
 * line on the IO dispatcher, can fetch natural-voice audio for that line, adds the line to the
 * turns, and then hands text and audio to speak. Shared Compose state (turns, phase, problem)
 * carries the outcome back to the UI. The lambda given to speak then either ends the interview and
 * reports the turns, or calls listen so the user answers next.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import android.content.Context
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachAi
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.InterviewStage
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.Turn
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.VoiceCloud
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PracticeInterviewTurnSession(
    private val coach: CoachAi,
    private val context: CoachAi.Context,
    private val stage: InterviewStage?,
    private val turns: SnapshotStateList<Turn>,
    private val interviewer: VoiceCloud.Interviewer,
    private val voiceOn: MutableState<Boolean>,
    private val problem: MutableState<String?>,
    private val phase: MutableState<Phase>,
    private val onFinished: (List<Turn>, Boolean) -> Unit,
    private val listen: LateCallback,
    private val usedVoice: MutableState<Boolean>,
    private val tts: TextToSpeech?,
    private val ttsReady: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val android: Context,
    private val player: MutableState<MediaPlayer?>,
) {
    suspend operator fun invoke() {
        val replied = withContext(Dispatchers.IO) {
            runCatching {
                // turns.toList() sends a copy, so later changes to the live list do not reach the
                // request.
                val said = coach.interviewerTurn(context, stage, turns.toList(), interviewer.name)
                // For example, "Thanks, that's all. [END]" is shown as "Thanks, that's all." and
                // also marks the interview as finished.
                val clean = said.replace("[END]", "").trim()
                val audio = if (voiceOn.value) {
                    // A voice failure only sets a notice and yields null audio, so the text reply
                    // still goes ahead.
                    runCatching { VoiceCloud.speak(clean, interviewer.voice) }
                        .onFailure { problem.value = "Natural voice unavailable (${it.message}). Using the phone's voice." }
                        .getOrNull()
                } else null
                Triple(clean, said.contains("[END]"), audio)
            }
        }
        replied.onFailure {
            problem.value = "${interviewer.name} couldn't reply (${it.message ?: "connection problem"}). Try sending again."
            // Nothing is added to turns on failure, and going back to YOUR_TURN lets the user send
            // again.
            phase.value = Phase.YOUR_TURN
        }.onSuccess { (clean, isFinished, audio) ->
            turns.add(Turn(true, clean))
            speak(
                voiceOn, phase, tts, turns, ttsReady,
                scope, android, player, clean, audio,
            ) {
                // A finished interview reports a copy of the turns and whether voice was used;
                // otherwise control passes to listen.
                if (isFinished) {
                    phase.value = Phase.ENDED
                    onFinished(turns.toList(), usedVoice.value)
                } else {
                    listen.action()
                }
            }
        }
    }
}
