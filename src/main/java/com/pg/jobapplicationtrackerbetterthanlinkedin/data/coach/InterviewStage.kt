package com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach

/**
 * One stage of an interview pipeline — what it is, what it assesses, and the
 * kind of questions a candidate should expect.
 */
data class InterviewStage(
    val name: String,
    val assesses: String,
    val sampleQuestions: List<String>,
)
