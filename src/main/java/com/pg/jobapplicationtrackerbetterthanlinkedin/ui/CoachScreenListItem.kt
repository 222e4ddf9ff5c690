/*
 * Renders one application's coaching card: its posting or pasted description, the resume in use
 * and the prep plan, with actions that call the coach AI and save through the repository. Every
 * action goes through launchWork, which shows a label, clears the last problem, runs the work on
 * the IO dispatcher in the caller's scope, then records any failure message and clears the label.
 * While a label is set, the actions are hidden. The posting section is driven by the caller-owned
 * pickingJob and pastingJd flags, and resetJdPaste returns it to its default row. Saves that only
 * change the posting keep ticked checklist steps through savePrepKeepingTicks, while a fresh plan
 * is saved without passing any.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachAi
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachContent
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachPlan
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.Turn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Stored with each prep, so a prep written by another version of the coach can be told apart. */
private const val PREP_VERSION = "coach-1"

/**
 * The posting and its description, the resume and the prep plan of one application, and a line
 * while the last practice's feedback is being made. Each AI call runs off the main thread; while
 * one runs its label replaces the actions, and a failure shows its message.
 */
@Composable
internal fun CoachListItem(
    savingFeedback: State<Boolean>,
    ai: CoachAi,
    scope: CoroutineScope,
    repository: JobRepository,
    applicationId: Long,
    lastTurns: State<List<Turn>>,
    content: CoachContent,
    jobDescription: String,
    usedVoice: Boolean,
    pastingJd: MutableState<Boolean>,
    pickingJob: MutableState<Boolean>,
    jdDraft: MutableState<String>,
    resumeText: MutableState<String>,
    resumeName: MutableState<String>,
) {
    // The context is captured during composition because the picker's result callback runs outside
    // it, and importResumePdf needs a context.
    val context = LocalContext.current
    // Keyed on applicationId, so the flow is made again only when the id changes. Collection
    // starts at null, and until the first row arrives the card draws nothing (see the early return
    // below).
    val app by remember(applicationId) { repository.observeApplication(applicationId) }.collectAsState(null)
    // Label of the running AI call, or null when idle. It drives both the spinner row and whether
    // any action link is shown.
    var working by remember { mutableStateOf<String?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }

    // The label is set and the problem cleared before launching, so the links disappear on this
    // same recomposition. The label is reset after success or failure alike. A failure with no
    // message falls back to the generic text.
    fun launchWork(label: String, work: suspend () -> Unit) {
        working = label
        problem = null
        scope.launch {
            // Everything inside work, including the AI and repository calls and the writes to
            // pickingJob, pastingJd and jdDraft that some actions make, runs on Dispatchers.IO.
            runWorkCatching { withContext(Dispatchers.IO) { work() } }
                .onFailure { problem = it.message ?: "Something went wrong. Please try again." }
            working = null
        }
    }

    // The OpenDocument contract gives a null uri when the user backs out of the picker, and in
    // that case nothing is started.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) launchWork("Reading your resume…") { importResumePdf(context, uri, ai, resumeText, resumeName) }
    }
    // Nothing is drawn until the application row has loaded; later lines rely on current being
    // non-null.
    val current = app ?: return
    val idle = working == null

    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Heading("The posting")
        content.chosenJob?.let { job ->
            Text(job.title, color = Palette.Ink, fontWeight = FontWeight.SemiBold)
            // Blank parts are dropped before joining. For example, location "London", team "" and
            // source "Careers" give "London · Careers".
            Text(listOf(job.location, job.team, job.source).filter { it.isNotBlank() }.joinToString(" · "), color = Palette.Muted)
        }
        // The description is cut to eight lines. The prompt to find or paste one appears only when
        // there is neither a description nor a chosen job.
        if (jobDescription.isNotBlank()) {
            Text(jobDescription, color = Palette.Body, style = MaterialTheme.typography.bodySmall, maxLines = 8, overflow = TextOverflow.Ellipsis)
        } else if (content.chosenJob == null) {
            Text("Find the posting you applied to, or paste its description, so the coach can tailor your prep.", color = Palette.Muted)
        }
        when {
            // While any work runs, the posting actions are hidden whatever mode the flags are in.
            !idle -> Unit
            // Picking mode lists the candidates saved by the last "Find the posting" run.
            pickingJob.value -> {
                if (content.candidates.isEmpty()) {
                    Text("No posting found. Paste the job description instead.", color = Palette.Amber)
                } else if (content.candidatesLookAlike) {
                    Text("Some of these look alike: check the location, team and date.", color = Palette.Amber)
                }
                content.candidates.forEach { job ->
                    Column(Modifier.fillMaxWidth().clickableIf(true) {
                        launchWork("Reading the job description…") {
                            // The description is fetched and saved with chosenJob set, keeping the
                            // candidate list in content. If either call throws, resetJdPaste is
                            // skipped, so the list stays open beside the error.
                            savePrepKeepingTicks(repository, applicationId, ai.jobDescription(job), content.copy(chosenJob = job))
                            resetJdPaste(pastingJd, pickingJob, jdDraft)
                        }
                    }) {
                        Text(job.title, color = Palette.Blue)
                        Text(listOf(job.distinctNote, job.location, job.posted).filter { it.isNotBlank() }.joinToString(" · "), color = Palette.Muted, style = MaterialTheme.typography.bodySmall)
                    }
                }
                Row {
                    // This moves straight from picking to pasting without going through the
                    // default row.
                    Link("Paste the description") { pickingJob.value = false; pastingJd.value = true }
                    Link("Cancel") { resetJdPaste(pastingJd, pickingJob, jdDraft) }
                }
            }
            pastingJd.value -> {
                OutlinedTextField(
                    jdDraft.value, { jdDraft.value = it }, Modifier.fillMaxWidth().heightIn(min = 120.dp),
                    placeholder = { Text("Paste the job description…") },
                )
                Row {
                    Text("Save", color = if (jdDraft.value.isNotBlank()) Palette.Blue else Palette.Faint, style = MaterialTheme.typography.labelLarge,
                        modifier = Modifier.clickableIf(jdDraft.value.isNotBlank()) {
                            // The draft is read before launching, so edits made while the save
                            // runs don't change what is stored.
                            val pasted = jdDraft.value
                            launchWork("Saving the description…") {
                                // Only the description changes here; the coach content is saved as
                                // it is.
                                savePrepKeepingTicks(repository, applicationId, pasted, content)
                                resetJdPaste(pastingJd, pickingJob, jdDraft)
                            }
                        })
                    Link("Cancel") { resetJdPaste(pastingJd, pickingJob, jdDraft) }
                }
            }
            else -> Row {
                Link("Find the posting") {
                    launchWork("Looking for the posting…") {
                        val (links, hints) = repository.jobHintsForApplication(applicationId)
                        // The applied date is passed as formatted text, together with the links
                        // and hints stored for this application.
                        val (jobs, lookAlike) = ai.findJobs(current.company, current.role, formatDate(current.appliedAt), links, hints)
                        // The existing description is kept while the new candidates are saved.
                        // pickingJob flips only after the save succeeds, so a failure leaves the
                        // default row showing.
                        savePrepKeepingTicks(repository, applicationId, jobDescription, content.copy(candidates = jobs, candidatesLookAlike = lookAlike))
                        pickingJob.value = true
                    }
                }
                // The draft starts from the current description, so pasting edits what is already
                // saved rather than starting empty.
                Link("Paste the description") { jdDraft.value = jobDescription; pastingJd.value = true }
            }
        }

        Heading("Your resume")
        Text(
            if (resumeName.value.isBlank()) "No resume yet. Import it so the questions fit your experience." else "Using ${resumeName.value}",
            color = Palette.Body,
        )
        // The picker is limited to the PDF MIME type and is hidden while other work runs.
        if (idle) Link("Import resume (PDF)") { picker.launch(arrayOf("application/pdf")) }

        Heading("Prep plan")
        val plan = content.plan
        if (plan == null) {
            Text("The rounds to expect, what each tests, the questions to prepare and to ask.", color = Palette.Muted)
        } else {
            PlanView(plan)
        }
        if (idle) {
            Link(if (plan == null) "Prepare my plan" else "Prepare it again") {
                launchWork("Researching the interviews and writing your plan…") {
                    val tracker = coachContextFor(repository, current)
                    // A blank description or resume is passed as null rather than as an empty
                    // string.
                    val made = ai.preparePlan(
                        CoachAi.Context(current.company, current.role, jobDescription.ifBlank { null }, resumeText.value.ifBlank { null }, tracker, null),
                    )
                    // A new plan brings a new checklist, so no step is ticked yet.
                    repository.savePrep(applicationId, jobDescription, content.copy(plan = made).toJson(), PREP_VERSION)
                }
            }
        }

        working?.let { label ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                CircularProgressIndicator(Modifier.size(16.dp), color = Palette.Blue, strokeWidth = 2.dp)
                Text(label, color = Palette.Muted)
            }
        }
        problem?.let { Text(it, color = Palette.Red, style = MaterialTheme.typography.bodySmall) }
        if (savingFeedback.value) {
            // Only the user's turns count. For example, 1 gives "1 answer" and 3 gives "3
            // answers".
            val answers = lastTurns.value.count { !it.fromCoach }
            val counted = if (answers == 1) "1 answer" else "$answers answers"
            Text("Getting feedback on your $counted by ${if (usedVoice) "voice" else "chat"}…", color = Palette.Muted)
        }
    }
}

/** The plan's rounds, what to ask the recruiter, the probes to expect and the questions to ask. */
@Composable
private fun PlanView(plan: CoachPlan) {
    // The warning shows when processKnown is false, meaning the stages are generic rather than the
    // company's own.
    if (!plan.processKnown) {
        Text("These are the usual rounds for this role; the company's own process wasn't found.", color = Palette.Amber)
    }
    if (plan.askRecruiter.isNotBlank()) Text("Ask your recruiter: ${plan.askRecruiter}", color = Palette.Body)
    plan.stages.forEach { stage ->
        Text(stage.name, color = Palette.Ink, fontWeight = FontWeight.SemiBold)
        Text(stage.assesses, color = Palette.Muted, style = MaterialTheme.typography.bodySmall)
        stage.sampleQuestions.forEach { Text("• $it", color = Palette.Body) }
    }
    // Each section header appears only when its list has items, so an empty section leaves no
    // orphan title.
    if (plan.focusAreas.isNotEmpty()) Text("What they may probe", color = Palette.Slate, fontWeight = FontWeight.SemiBold)
    plan.focusAreas.forEach { area ->
        Text(area.topic, color = Palette.Ink)
        Text(area.probe, color = Palette.Body)
        Text(area.why, color = Palette.Muted, style = MaterialTheme.typography.bodySmall)
    }
    if (plan.questionsToAsk.isNotEmpty()) Text("Questions to ask them", color = Palette.Slate, fontWeight = FontWeight.SemiBold)
    plan.questionsToAsk.forEach { Text("• $it", color = Palette.Body) }
}

/**
 * The 12 dp top padding is what separates the card's sections from one another.
 */
@Composable
private fun Heading(title: String) {
    Text(title, Modifier.padding(top = 12.dp), color = Palette.Slate, style = MaterialTheme.typography.titleMedium)
}

/** Saves the coach's content and description, keeping the checklist steps already ticked. */
private suspend fun savePrepKeepingTicks(repository: JobRepository, applicationId: Long, jobDescription: String, content: CoachContent) {
    // The current prep is read once with first(). When no prep is stored yet, the ticked list is
    // empty.
    val ticked = repository.observePrep(applicationId).first()?.checklistDone.orEmpty()
    repository.savePrep(applicationId, jobDescription, content.toJson(), PREP_VERSION, ticked)
}
