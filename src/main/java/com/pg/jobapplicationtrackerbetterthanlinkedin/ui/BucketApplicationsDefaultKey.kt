package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/**
 * Returns null for every item, so the list falls back to position-based keys.
 */
internal object BucketApplicationsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
