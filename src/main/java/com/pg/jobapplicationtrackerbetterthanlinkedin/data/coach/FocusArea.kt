package com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach

/** One focus area of the prep plan, with a probe question. */
data class FocusArea(val topic: String, val why: String, val probe: String)
