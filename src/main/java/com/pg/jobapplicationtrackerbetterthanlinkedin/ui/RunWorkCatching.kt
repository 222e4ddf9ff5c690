package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/** Runs [work], capturing any failure in a [Result] instead of throwing it. */
internal suspend fun runWorkCatching(work: suspend () -> Unit): Result<Unit> = runCatching {
    // Any Throwable from work becomes a failure, and normal completion gives success(Unit).
    work()
}
