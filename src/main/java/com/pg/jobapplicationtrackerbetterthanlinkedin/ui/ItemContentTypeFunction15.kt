package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

// SAM wrapper for contentType key
internal class ItemContentTypeFunction15(
    private val contentType: ((Any) -> Any?),
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Maps a list position to its item's content type; index must be valid.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
