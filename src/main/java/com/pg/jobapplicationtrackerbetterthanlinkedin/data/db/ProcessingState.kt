package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

/**
 * Review state for an email-derived status change.
 */
enum class ProcessingState {
    /** Not yet linked or dismissed. */
    PENDING,

    /** Linked to an application. */
    LINKED,

    /** Dismissed as not relevant. */
    IGNORED,

    /** Processing failed. */
    FAILED,
}
