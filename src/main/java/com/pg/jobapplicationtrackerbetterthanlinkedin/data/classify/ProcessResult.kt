package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

/** Counts from one processing run. */
data class ProcessResult(val processed: Int, val jobEmails: Int, val aiCalls: Int)
