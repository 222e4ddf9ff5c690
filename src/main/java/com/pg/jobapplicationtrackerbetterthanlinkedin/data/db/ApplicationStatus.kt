/*
 * Lists the states an application can hold, each paired with a readable label string.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

/** Lifecycle states for one application. */
enum class ApplicationStatus(val label: String) {
    APPLIED("Applied"),
    IN_REVIEW("In review"),
    INTERVIEW("Interview"),
    OFFER("Offer / selected"),
    REJECTED("Rejected"),
    WITHDRAWN("Withdrawn");
}
