package com.pg.jobapplicationtrackerbetterthanlinkedin

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository

/** Check that the saved user still exists in the repository. */
internal suspend fun checkUserExists(repository: JobRepository, saved: GoogleUser): Boolean =
    repository.userExists(saved.userId)
