/*
 * Runs one practice interview screen as a loop driven by phase and two LateCallbacks.
 * interviewerTurn sets THINKING and runs PracticeInterviewTurnSession in the screen's scope.
 * listen either waits for a typed answer (YOUR_TURN) or records on the IO dispatcher through
 * PracticeInterviewListen, which is handed interviewerTurn for the next question. Both actions are
 * assigned after turnSession is built because each callback is passed to code made before its
 * action exists. All state lives in remembered holders shared by these helpers, and phase alone
 * picks what the bottom panel shows.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.AnswerRecorder
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachAi
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.Turn
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.VoiceCloud
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One practice interview. The interviewer speaks first; each answer, spoken or typed, is added to
 * the transcript and gets the interviewer's next turn. By voice, the interviewer's lines are
 * played (the cloud voice, else the phone's) and answers are recorded and transcribed; by chat, or
 * after ⌨ Type, answers are typed. It ends when the interviewer closes or the user taps End, with
 * [onFinished] given the transcript and whether any answer was spoken.
 */
@Composable
internal fun PracticeInterview(coach: CoachAi, practice: Practice, onFinished: (List<Turn>, Boolean) -> Unit) {
    val android = LocalContext.current
    val scope = rememberCoroutineScope()
    val finished by rememberUpdatedState(onFinished)
    // Picked at random once, then kept by remember, so the interviewer stays the same across
    // recompositions.
    val interviewer = remember { VoiceCloud.interviewers.random() }
    val language = remember { VoiceCloud.recognitionLanguage() }
    // Words the transcription should expect: the company, the role and the plan's topics.
    val phrases = remember {
        // For example, company "Acme", role "Analyst" and a plan with two focus topics give four
        // phrases. With no plan, only company and role remain.
        listOf(practice.context.company, practice.context.role) + practice.context.plan?.focusAreas.orEmpty().map { it.topic }
    }
    val turns = remember { mutableStateListOf<Turn>() }
    val phase = remember { mutableStateOf(Phase.STARTING) }
    val problem = remember { mutableStateOf<String?>(null) }
    val transcribeError = remember { mutableStateOf<String?>(null) }
    val speechStarted = remember { mutableStateOf(false) }
    val usedVoice = remember { mutableStateOf(false) }
    val doneRequested = remember { mutableStateOf(false) }
    // Chat sessions start in typing mode and voice sessions start listening. voiceOn starts from
    // the same flag.
    val typing = remember { mutableStateOf(!practice.voice) }
    val voiceOn = remember { mutableStateOf(practice.voice) }
    val ttsReady = remember { mutableStateOf(false) }
    val level = remember { mutableFloatStateOf(0f) }
    val liveParts = remember { mutableStateListOf<String>() }
    // This is a plain list, not Compose state. Both here and in finishAnswer it is read and
    // cleared only inside synchronized(pending).
    val pending = remember { mutableListOf<Deferred<String>>() }
    val lastRecording = remember { mutableStateOf<ByteArray?>(null) }
    val listenJob = remember { mutableStateOf<Job?>(null) }
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    val typed = remember { mutableStateOf("") }
    val recorder = remember { AnswerRecorder(android) }
    // The TTS engine is made only for voice sessions. ttsReady becomes true only when its init
    // reports SUCCESS, and it stays false until then or after a failure.
    val tts = remember { if (practice.voice) TextToSpeech(android) { ttsReady.value = it == TextToSpeech.SUCCESS } else null }
    val listen = remember { LateCallback() }
    val interviewerTurn = remember { LateCallback() }
    val listState = rememberLazyListState()

    // The finish callback goes through the rememberUpdatedState value, so the latest onFinished is
    // used even though the session is built once.
    val turnSession = remember {
        PracticeInterviewTurnSession(
            coach, practice.context, practice.stage, turns, interviewer, voiceOn, problem, phase,
            { all, voice -> finished(all, voice) }, listen, usedVoice, tts, ttsReady, scope, android, player,
        )
    }
    // A keyless remember runs these assignments once, on first composition. That is before the
    // LaunchedEffect below calls interviewerTurn.action, so the lateinit actions are set by then.
    remember {
        interviewerTurn.action = {
            phase.value = Phase.THINKING
            scope.launch { turnSession() }
        }
        // The next answer: typed when typing, else recorded until silence, Done or ⌨ Type.
        listen.action = {
            if (typing.value) {
                phase.value = Phase.YOUR_TURN
            } else {
                phase.value = Phase.LISTENING
                speechStarted.value = false
                doneRequested.value = false
                // Leftover transcription jobs and live text from the previous answer are dropped
                // before recording starts.
                synchronized(pending) { pending.clear() }
                liveParts.clear()
                // The job is kept in listenJob, which finishAnswer resets to null and which is
                // handed to PracticeInterviewDisposable.
                listenJob.value = scope.launch(Dispatchers.IO) {
                    // The mic check runs as a child of the listening job, starting from the
                    // current time. The finally block cancels it whether listening ends normally,
                    // throws or is cancelled.
                    val micCheck = launch { PracticeInterviewMicCheck(System.currentTimeMillis(), recorder, phase, speechStarted, problem) }
                    try {
                        PracticeInterviewListen(
                            recorder, level, speechStarted, usedVoice, problem, pending, scope, language, phrases, liveParts,
                            doneRequested, phase, lastRecording, listen, transcribeError, typing, turns, interviewerTurn, listenJob, typed,
                        )
                    } finally {
                        micCheck.cancel()
                    }
                }
            }
        }
    }

    // A denied permission switches to typing with a message. A grant changes nothing here, because
    // listen decides by the typing flag.
    val microphone = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) {
            typing.value = true
            problem.value = "Without the microphone, type your answers."
        }
    }
    // Runs once. The permission request is launched without waiting for its answer, and the
    // interviewer's first turn starts straight away.
    LaunchedEffect(Unit) {
        if (practice.voice && ContextCompat.checkSelfPermission(android, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            microphone.launch(Manifest.permission.RECORD_AUDIO)
        }
        interviewerTurn.action()
    }
    DisposableEffect(Unit) {
        // When tts is null (chat), onDispose does nothing, and the recorder, listenJob and player
        // are not handed to PracticeInterviewDisposable.
        tts?.let { PracticeInterviewDisposable(recorder, this, listenJob, player, it) } ?: onDispose { }
    }
    // Each time a turn is added, the list scrolls to the last one. An empty list is skipped
    // because its index would be -1.
    LaunchedEffect(turns.size) { if (turns.isNotEmpty()) listState.animateScrollToItem(turns.size - 1) }

    // A blank answer is ignored. Otherwise the answer is trimmed (for example, "  yes " becomes
    // "yes"), added as the user's turn, and the interviewer is asked for the next turn.
    fun send() {
        val answer = typed.value.trim()
        if (answer.isEmpty()) return
        turns.add(Turn(false, answer))
        typed.value = ""
        problem.value = null
        interviewerTurn.action()
    }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Practice · ${practice.stage?.name ?: "General"}", color = Palette.Ink, style = MaterialTheme.typography.titleMedium)
                Text("with ${interviewer.name}", color = Palette.Muted)
            }
            // ENDED is set first so the panel shows the closing line. The transcript is passed as
            // a copy of the live list.
            Link("End interview") {
                phase.value = Phase.ENDED
                finished(turns.toList(), usedVoice.value)
            }
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState) { transcriptTurns(turns, interviewer) }
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            problem.value?.let { Text(it, color = Palette.Red, style = MaterialTheme.typography.bodySmall) }
            when (phase.value) {
                // STARTING and THINKING share the same waiting text.
                Phase.STARTING, Phase.THINKING -> Text("${interviewer.name} is thinking…", color = Palette.Muted)
                Phase.SPEAKING -> Text("${interviewer.name} is speaking…", color = Palette.Muted)
                Phase.LISTENING -> {
                    LinearProgressIndicator({ level.floatValue }, Modifier.fillMaxWidth(), color = Palette.Green)
                    Text(liveParts.joinToString(" ").ifBlank { "Listening… answer out loud." }, color = Palette.Body)
                    Row {
                        // doneRequested is set before the recorder stops, so the flag is already
                        // true when recording ends.
                        Link("Done") { doneRequested.value = true; recorder.stop() }
                        // This stops recording, turns on typing and moves straight to YOUR_TURN,
                        // so the text field appears.
                        Link("⌨ Type") { typing.value = true; recorder.stop(); phase.value = Phase.YOUR_TURN }
                    }
                }
                Phase.TRANSCRIBING -> Text("Writing down your answer…", color = Palette.Muted)
                // In YOUR_TURN the panel shows the text field when typing. Otherwise it offers to
                // record again through listen.action or to switch to typing.
                Phase.YOUR_TURN -> if (typing.value) {
                    OutlinedTextField(typed.value, { typed.value = it }, Modifier.fillMaxWidth(), placeholder = { Text("Your answer…") })
                    // Send is enabled only when the draft has non-blank text.
                    Text("Send", color = if (typed.value.isNotBlank()) Palette.Blue else Palette.Faint, style = MaterialTheme.typography.labelLarge,
                        modifier = Modifier.clickableIf(typed.value.isNotBlank(), ::send))
                } else {
                    Row {
                        Link("🎤 Answer") { listen.action() }
                        Link("⌨ Type") { typing.value = true }
                    }
                }
                Phase.ENDED -> Text("The interview is over.", color = Palette.Muted)
            }
        }
    }
}
