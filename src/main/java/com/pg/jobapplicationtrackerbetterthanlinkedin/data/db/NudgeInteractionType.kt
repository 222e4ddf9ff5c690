package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

/** What happened to a nudge. */
enum class NudgeInteractionType {
    /**
     * These don't map one-to-one onto NudgeStatus. DELIVERED and OPENED share no separate status.
     */
    CREATED,
    DELIVERED,
    OPENED,
    SNOOZED,
    DISMISSED,
    ACTED_ON,
    EXPIRED,
}
