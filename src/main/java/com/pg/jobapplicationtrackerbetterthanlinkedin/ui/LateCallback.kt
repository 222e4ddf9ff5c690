package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/**
 * A callback set after the pieces that call it are made, as the practice interview's listening
 * and interviewer turns call each other.
 */
internal class LateCallback {
    lateinit var action: () -> Unit
}
