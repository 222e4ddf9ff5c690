package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ArchiveReason

/** How an archive reason reads on screen, e.g. in the reason picker and the Undo snackbar. */
internal fun archiveReasonLabel(reason: ArchiveReason): String = when (reason) {
    ArchiveReason.DUPLICATE -> "Duplicate"
    ArchiveReason.NOT_RELEVANT -> "Not relevant"
    ArchiveReason.OTHER -> "Other"
}
