package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.AnswerRecorder
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.Turn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Turns a recorded [answer] into the candidate's turn, then asks for the interviewer's. The text
 * is the live pieces transcribed while the answer went on; when those came back empty, the
 * answer's pieces are transcribed again. Nothing heard leaves the turn with the user, offering to
 * type when the transcription itself failed. [listen], [recorder] and [typed] are in the caller's
 * argument list but not needed here: the recording is over and nothing was typed.
 */
@Suppress("UNUSED_PARAMETER")
internal fun finishAnswer(
    scope: CoroutineScope,
    phase: MutableState<Phase>,
    lastRecording: MutableState<ByteArray?>,
    pending: MutableList<Deferred<String>>,
    liveParts: SnapshotStateList<String>,
    listen: LateCallback,
    language: String,
    phrases: List<String>,
    transcribeError: MutableState<String?>,
    problem: MutableState<String?>,
    typing: MutableState<Boolean>,
    turns: SnapshotStateList<Turn>,
    interviewerTurn: LateCallback,
    recorder: AnswerRecorder,
    doneRequested: MutableState<Boolean>,
    listenJob: MutableState<Job?>,
    typed: MutableState<String>,
    answer: AnswerRecorder.Answer,
) {
    phase.value = Phase.TRANSCRIBING
    doneRequested.value = false
    lastRecording.value = answer.pcm
    transcribeError.value = null
    val live = synchronized(pending) { pending.toList().also { pending.clear() } }
    scope.launch {
        val heard = live.awaitAll().joinToString(" ").trim().ifBlank {
            withContext(Dispatchers.IO) { PracticeInterviewFinishAnswer(answer, language, phrases, transcribeError)(this) }
                .joinToString(" ").trim()
        }
        liveParts.clear()
        listenJob.value = null
        if (heard.isEmpty()) {
            val failed = transcribeError.value
            problem.value = if (failed != null) "Your answer couldn't be written down ($failed). Type it instead." else "I didn't catch that. Answer again, or type it."
            typing.value = failed != null
            phase.value = Phase.YOUR_TURN
            return@launch
        }
        turns.add(Turn(false, heard))
        interviewerTurn.action()
    }
}
