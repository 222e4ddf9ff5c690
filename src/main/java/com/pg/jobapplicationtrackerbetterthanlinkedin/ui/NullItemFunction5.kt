package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

// SAM wrapper for item contentType keys
internal object NullItemFunction5 : (Any?) -> Nothing? {
    /**
     * Every item gets a null content type, whatever is passed.
     */
    override fun invoke(it: Any?) = null
}
