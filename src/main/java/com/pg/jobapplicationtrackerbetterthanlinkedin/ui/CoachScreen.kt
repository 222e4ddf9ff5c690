package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.ClaudeClassifier
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachAi
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachContent
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.InterviewStage
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.ResumeStore
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.SessionFeedback
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.Turn
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.InputMethod
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.PracticeAnswerEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The interview coach for one application: the posting, the resume and the prep plan, its
 * checklist, practice interviews and their feedback. A running practice takes the whole screen;
 * back closes it. Without an AI client the coach says it isn't available.
 */
@Composable
internal fun CoachScreen(applicationId: Long, repository: JobRepository, ai: ClaudeClassifier?, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val coach = remember(ai) { ai?.let(::CoachAi) }
    val app by remember(applicationId) { repository.observeApplication(applicationId) }.collectAsState(null)
    val prep by remember(applicationId) { repository.observePrep(applicationId) }.collectAsState(null)
    val sessions = remember(applicationId) { repository.observePractice(applicationId) }.collectAsState(emptyList()).value
    val pastingJd = remember { mutableStateOf(false) }
    val pickingJob = remember { mutableStateOf(false) }
    val jdDraft = remember { mutableStateOf("") }
    val resumeText = remember { mutableStateOf(ResumeStore.text(context).orEmpty()) }
    val resumeName = remember { mutableStateOf(ResumeStore.name(context).orEmpty()) }
    val practice = remember { mutableStateOf<Practice?>(null) }
    val savingFeedback = remember { mutableStateOf(false) }
    val lastTurns = remember { mutableStateOf(emptyList<Turn>()) }
    var lastUsedVoice by remember { mutableStateOf(false) }
    val lastFeedback = remember { mutableStateOf<SessionFeedback?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    BackHandler(practice.value != null) { practice.value = null }

    val current = app ?: return
    val session = practice.value
    if (coach != null && session != null) {
        PracticeInterview(coach, session) { turns, usedVoice ->
            practice.value = null
            // A practice left before any answer gets no feedback.
            if (turns.any { !it.fromCoach }) {
                lastTurns.value = turns
                lastUsedVoice = usedVoice
                savingFeedback.value = true
                problem = null
                scope.launch {
                    runWorkCatching {
                        withContext(Dispatchers.IO) { saveSessionFeedback(coach, session, turns, repository, applicationId, usedVoice, lastFeedback) }
                    }.onFailure { problem = "The feedback couldn't be made (${it.message ?: "connection problem"})." }
                    savingFeedback.value = false
                }
            }
        }
        return
    }
    val content = remember(prep) { CoachContent.fromJson(prep?.contentJson) }
    val jobDescription = prep?.jobDescription.orEmpty()

    fun start(stage: InterviewStage?, voice: Boolean) = scope.launch {
        val tracker = coachContextFor(repository, current)
        val ctx = CoachAi.Context(current.company, current.role, jobDescription.ifBlank { null }, resumeText.value.ifBlank { null }, tracker, content.plan)
        practice.value = Practice(ctx, stage, voice)
    }

    Column(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Link("‹ Back", onBack)
            Text("Interview coach", color = Palette.Ink, style = MaterialTheme.typography.headlineSmall)
            Text("${current.company} · ${current.role}", color = Palette.Body)
        }
        if (coach == null) {
            Notice("The coach needs the AI service, which isn't set up in this app.")
            return@Column
        }
        LazyColumn(Modifier.fillMaxSize()) {
            item {
                CoachListItem(
                    savingFeedback, coach, scope, repository, applicationId, lastTurns, content, jobDescription, lastUsedVoice,
                    pastingJd, pickingJob, jdDraft, resumeText, resumeName,
                )
            }
            content.plan?.checklist?.takeIf { it.isNotEmpty() }?.let { steps ->
                section("Checklist", false)
                item {
                    val done = prep?.checklistDone.orEmpty().split(',').mapNotNull { it.toIntOrNull() }.toSet()
                    Checklist(steps, done) { index, on ->
                        scope.launch { repository.setChecklistDone(applicationId, if (on) done + index else done - index) }
                    }
                }
            }
            section("Practice interview", false)
            item {
                Column(Modifier.padding(horizontal = 16.dp)) {
                    Text("An interviewer asks about this job, by chat or by voice; you get feedback at the end.", color = Palette.Muted)
                    content.plan?.stages.orEmpty().ifEmpty { listOf(null) }.forEach { stage ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(stage?.name ?: "General", Modifier.weight(1f), color = Palette.Ink)
                            Link("Chat") { start(stage, false) }
                            Link("Voice") { start(stage, true) }
                        }
                    }
                    problem?.let { Text(it, color = Palette.Red, style = MaterialTheme.typography.bodySmall) }
                    lastFeedback.value?.let { FeedbackView(it) }
                }
            }
            section("Past practice", sessions.isEmpty())
            items(
                sessions.size,
                ItemKeyAt({ it.id }, sessions),
                ContentTypeAt(NullItemContentType, sessions),
            ) { index -> PastSession(sessions[index]) }
        }
    }
}

@Composable
private fun Checklist(steps: List<String>, done: Set<Int>, onTick: (Int, Boolean) -> Unit) {
    Column(Modifier.padding(horizontal = 4.dp)) {
        steps.forEachIndexed { index, step ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(index in done, { onTick(index, it) }, colors = CheckboxDefaults.colors(checkedColor = Palette.Green))
                Text(step, color = Palette.Body)
            }
        }
    }
}

/** The whole feedback of the practice just finished. */
@Composable
private fun FeedbackView(feedback: SessionFeedback) {
    Column(Modifier.padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("Feedback: ${feedback.score}/5", color = Palette.Ink, style = MaterialTheme.typography.titleSmall)
        Text(feedback.summary, color = Palette.Body)
        feedback.strengths.forEach { Text("+ $it", color = Palette.Green) }
        feedback.improvements.forEach { Text("→ $it", color = Palette.Amber) }
        feedback.perAnswer.forEach { (question, score, note) ->
            Text("$question ($score/5)", color = Palette.Ink, style = MaterialTheme.typography.bodySmall)
            Text(note, color = Palette.Muted, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** One saved practice: its title, date, score, how it was done and the feedback's summary. */
@Composable
private fun PastSession(session: PracticeAnswerEntity) {
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = Palette.BlueTint),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(session.question, color = Palette.Ink, style = MaterialTheme.typography.titleSmall)
            Text(
                "${session.score}/5 · ${if (session.inputMethod == InputMethod.VOICE) "voice" else "chat"} · ${formatDate(session.createdAt)}",
                color = Palette.Muted, style = MaterialTheme.typography.bodySmall,
            )
            SessionFeedback.fromJson(session.feedbackJson)?.let { Text(it.summary, color = Palette.Body) }
        }
    }
}
