/*
 * Asks the repository to expire one user's overdue nudges and returns its result unchanged.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository

suspend fun expireNudgesFor(repository: JobRepository, userId: String) =
    repository.expireOverdueNudges(userId)
