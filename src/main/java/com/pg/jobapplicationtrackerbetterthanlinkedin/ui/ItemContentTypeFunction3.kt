package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

// SAM wrapper for contentType key
internal class ItemContentTypeFunction3(
    private val contentType: ((Any) -> Any?),
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * The index must exist in items, or get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
