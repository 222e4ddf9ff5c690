/*
 * Maps a list index to the key that the given function derives from the item at that index.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

internal class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * An index outside the list throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
