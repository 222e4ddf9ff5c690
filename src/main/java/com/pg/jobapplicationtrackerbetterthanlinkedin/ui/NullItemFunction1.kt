package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

// SAM wrapper for item contentType keys
internal object NullItemFunction1 : (Any?) -> Nothing? {
    /**
     * Ignores its argument and returns null for every item.
     */
    override fun invoke(it: Any?) = null
}
