package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus

/** The one bucket besides ALL that holds [status]; a status no other bucket holds stays under ALL. */
internal fun bucketFor(status: ApplicationStatus): Bucket =
    Bucket.entries.firstOrNull { it != Bucket.ALL && status in it.statuses } ?: Bucket.ALL
