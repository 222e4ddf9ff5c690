package com.pg.jobapplicationtrackerbetterthanlinkedin

import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.Bucket

// A () -> Unit that forwards to closeApplication with the captured state.
class ApplicationCloser(
    private val screen: MutableState<AppScreen>,
    private val selectedBucket: MutableState<Bucket>
) : () -> Unit {
    /**
     * Takes no id; closing uses only the captured screen and bucket state.
     */
    override fun invoke() {
        closeApplication(screen, selectedBucket)
    }
}
