/*
 * Turns a nudge into a no-argument click action that passes the nudge's application id to the
 * given handler.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
internal class ApplicationClickCallback(
    private val nudge: NudgeEntity,
    private val onApplicationClick: (Long) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // With a null id the handler is not called.
        nudge.applicationId?.let(onApplicationClick)
    }
}
