package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

// SAM wrapper for item key
internal class ItemKeyFunction10(
    private val key: ((Any) -> Any),
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * Each key comes from the item at this index in items.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
