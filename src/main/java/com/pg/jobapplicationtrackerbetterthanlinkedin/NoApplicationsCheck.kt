package com.pg.jobapplicationtrackerbetterthanlinkedin

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository

// True when the signed-in user has no applications recorded.
internal suspend fun noApplicationsCheck(
    repository: JobRepository,
    user: GoogleUser
): Boolean {
    // The result depends only on the user's userId.
    return repository.hasNoApplications(user.userId)
}
