package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

/** How content was entered: typed or by voice. */
enum class InputMethod { TYPED, VOICE }
