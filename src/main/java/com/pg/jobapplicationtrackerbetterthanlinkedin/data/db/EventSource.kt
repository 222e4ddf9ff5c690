package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

/** What produced a status event. */
enum class EventSource { RULES, AI, MANUAL }
