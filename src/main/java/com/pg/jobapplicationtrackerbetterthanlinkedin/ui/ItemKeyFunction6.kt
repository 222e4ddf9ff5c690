package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

// SAM wrapper for item key
internal class ItemKeyFunction6(
    private val key: ((Any) -> Any),
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * Index must be within items; key must stay unique per item.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
