/*
 * Turns a nudge into a no-argument callback that calls onOpenCoach with the stored application id
 * only when the nudge's suggested action is "open_ai_coach"; otherwise invoking it does nothing.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
internal class OpenCoachNudgeAction(
    private val nudge: NudgeEntity,
    private val onOpenCoach: (Long) -> Unit,
    private val applicationId: Long
) : () -> Unit {

    override fun invoke() {
        if (nudge.suggestedAction == "open_ai_coach") {
            onOpenCoach(applicationId)
        }
    }
}
