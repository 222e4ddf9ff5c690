/*
 * Acts as a content-type function that returns null for any item.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

internal object NullItemContentType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
