/*
 * Emits transcript turns as lazy list items, in the order of the given list, for use inside a lazy
 * list builder.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.Turn
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.VoiceCloud

// One bubble per transcript turn, labelled with the interviewer's name.
internal fun LazyListScope.transcriptTurns(turns: List<Turn>, interviewer: VoiceCloud.Interviewer) {
    // No key is passed, so items are keyed by position.
    itemsIndexed(turns) { _, turn ->
        Bubble(turn, interviewer.name)
    }
}
