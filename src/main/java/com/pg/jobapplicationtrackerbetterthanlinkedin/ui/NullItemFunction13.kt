package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

// SAM wrapper for item contentType keys
internal object NullItemFunction13 : (Any?) -> Nothing? {
    /**
     * Returns null for every item, regardless of its argument.
     */
    override fun invoke(it: Any?) = null
}
