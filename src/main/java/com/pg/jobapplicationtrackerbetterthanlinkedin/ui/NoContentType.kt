package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/**
 * Gives every item a null content type, the lazy list default.
 */
object NoContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
