package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

// SAM wrapper for item key
internal class ItemKeyFunction14(
    private val key: ((Any) -> Any),
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * Keys from key must be unique across items, or Compose throws.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
