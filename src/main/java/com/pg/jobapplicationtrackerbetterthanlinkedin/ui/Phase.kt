package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/**
 * What the voice session is doing.
 */
internal enum class Phase { STARTING, THINKING, SPEAKING, LISTENING, TRANSCRIBING, YOUR_TURN, ENDED }
