package com.pg.jobapplicationtrackerbetterthanlinkedin.data

/**
 * Typed as () -> Long so any lambda can replace the wall clock.
 */
internal object CurrentTimeMillis : () -> Long {
    override fun invoke() = System.currentTimeMillis()
}
