/*
 * Maps each nudge type to the fixed resolution text recorded when the user marks that nudge done.
 * The when has no else branch, so adding a nudge type will not compile until that type gets a note
 * here.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeType

/** What marking [nudge] done records as its resolution. */
internal fun doneNote(nudge: NudgeEntity): String = when (nudge.type) {
    NudgeType.FOLLOW_UP -> "User followed up"
    NudgeType.SCHEDULE_INTERVIEW -> "User scheduled the interview"
    NudgeType.PREPARE_INTERVIEW -> "User prepared for the interview"
    NudgeType.SEND_THANK_YOU -> "User sent a thank-you note"
    NudgeType.COMPLETE_ASSESSMENT -> "User completed the assessment"
    NudgeType.REPLY_TO_RECRUITER -> "User replied to the recruiter"
    NudgeType.RESPOND_TO_OFFER -> "User responded to the offer"
    NudgeType.CONFIRM_INTERVIEW_DONE -> "User confirmed the interview is done"
    NudgeType.ASK_HEARD_BACK -> "User heard back"
    NudgeType.CUSTOM -> "User did it"
}
