package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachAi
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.CoachContent
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.Turn
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope

/**
 * Adapts the captured screen values to a lazy-list item lambda: the LazyItemScope, Composer and
 * change-flags Int it receives are passed after them, unchanged, to coachScreenListItem, whose
 * result is returned as is.
 */
internal class CoachScreenItemLambda(
    val state: State<Boolean>,
    val ai: CoachAi,
    val scope: CoroutineScope,
    val repository: JobRepository,
    val applicationId: Long,
    val turnsState: State<List<Turn>>,
    val content: CoachContent,
    val text: String,
    val usedVoice: Boolean,
    val pastingJd: MutableState<Boolean>,
    val pickingJob: MutableState<Boolean>,
    val jdDraft: MutableState<String>,
    val resumeText: MutableState<String>,
    val resumeName: MutableState<String>,
) : Function3<LazyItemScope, Composer?, Int, Any?> { override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int): Any? { return coachScreenListItem(
state, ai, scope, repository, applicationId, turnsState, content, text, usedVoice, pastingJd, pickingJob, jdDraft, resumeText, resumeName, p1, p2, p3
) } }
