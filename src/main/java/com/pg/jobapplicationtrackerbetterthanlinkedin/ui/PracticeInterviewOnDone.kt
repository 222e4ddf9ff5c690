package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import kotlinx.coroutines.CoroutineScope

/**
 * Wraps a plain callback as a coroutine block. The scope receiver is never used.
 */
internal fun PracticeInterviewOnDone(after: () -> Unit): suspend CoroutineScope.() -> Unit = { after() }
