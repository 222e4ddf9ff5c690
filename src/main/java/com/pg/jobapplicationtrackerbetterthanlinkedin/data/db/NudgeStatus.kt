package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

/** Lifecycle of a [NudgeEntity]. */
enum class NudgeStatus {
    /** Created but not yet surfaced to the user. */
    PENDING,

    /** Surfaced to the user. */
    SHOWN,

    /** Deferred to a later time. */
    SNOOZED,

    /** Resolved by the user taking the action this nudge asked for. */
    ACTED_ON,

    /** The user dismissed it. */
    DISMISSED,

    /** Went stale without being resolved. */
    EXPIRED,
}
