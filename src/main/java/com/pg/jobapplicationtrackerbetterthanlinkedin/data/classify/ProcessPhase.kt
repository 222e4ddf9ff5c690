package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

/** Stage of email processing. */
enum class ProcessPhase { CHECKING, UPDATING }
