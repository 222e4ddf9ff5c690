package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

// SAM wrapper for item key
internal class ItemKeyFunction2(
    private val key: ((Any) -> Any),
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * Compose requires keys to be unique across items; duplicate keys throw.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
