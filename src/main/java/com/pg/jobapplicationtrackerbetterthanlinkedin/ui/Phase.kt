package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/**
 * What the voice session is doing.
 */
private enum class Phase { STARTING, THINKING, SPEAKING, LISTENING, TRANSCRIBING, YOUR_TURN, ENDED }
