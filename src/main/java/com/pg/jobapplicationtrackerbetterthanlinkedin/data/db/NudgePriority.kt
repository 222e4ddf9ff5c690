package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

/** Priority of a nudge. */
enum class NudgePriority { LOW, NORMAL, HIGH }
