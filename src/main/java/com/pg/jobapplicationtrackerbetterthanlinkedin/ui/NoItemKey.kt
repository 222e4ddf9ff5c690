package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/**
 * Returns null for any item; the Nothing? return type permits nothing else.
 */
internal object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
