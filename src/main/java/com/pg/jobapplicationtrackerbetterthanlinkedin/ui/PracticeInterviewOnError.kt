package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import kotlinx.coroutines.CoroutineScope

/**
 * Same shape as the done wrapper but public. It only calls after.
 */
fun PracticeInterviewOnError(after: () -> Unit): suspend CoroutineScope.() -> Unit = { after() }
