package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeType

/**
 * How long "Later" puts [nudge] away, in milliseconds: nudges tied to an interview or an offer come
 * back in three hours, the rest tomorrow.
 */
internal fun laterDelay(nudge: NudgeEntity): Long = when (nudge.type) {
    NudgeType.PREPARE_INTERVIEW, NudgeType.CONFIRM_INTERVIEW_DONE, NudgeType.RESPOND_TO_OFFER -> 3 * 60 * 60 * 1000L
    else -> 24 * 60 * 60 * 1000L
}
