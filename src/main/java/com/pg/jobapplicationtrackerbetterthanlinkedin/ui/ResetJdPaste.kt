package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.runtime.MutableState

/** Clears the paste/pick inline editor and its draft. */
internal fun resetJdPaste(
    pastingJd: MutableState<Boolean>,
    pickingJob: MutableState<Boolean>,
    jdDraft: MutableState<String>,
) {
    // Both modes are cleared, so whichever one was open closes.
    pastingJd.value = false
    pickingJob.value = false
    jdDraft.value = ""
}
