package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

internal class BucketItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps a list index to the key for that item; index must lie within items.
     */
    override operator fun invoke(index: Int): Any? = key(items[index])
}
