package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/**
 * Returns null for every item, so items keep position-based default keys.
 */
internal object NullItemKey : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
