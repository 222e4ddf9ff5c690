package com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach

/** A single turn in the Coach chat transcript. fromCoach=true is interviewer/coach. */
data class Turn(val fromCoach: Boolean, val text: String)
