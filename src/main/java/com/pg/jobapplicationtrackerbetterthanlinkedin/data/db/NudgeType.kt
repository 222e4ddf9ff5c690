package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

/**
 * The kind of follow-up a nudge asks for.
 */
enum class NudgeType {
    /**
     * NudgeOutcomeCount reports counts keyed by these values paired with NudgeStatus.
     */
    FOLLOW_UP,
    SCHEDULE_INTERVIEW,
    PREPARE_INTERVIEW,
    SEND_THANK_YOU,
    COMPLETE_ASSESSMENT,
    REPLY_TO_RECRUITER,
    RESPOND_TO_OFFER,
    CONFIRM_INTERVIEW_DONE,
    ASK_HEARD_BACK,
    CUSTOM,
}
