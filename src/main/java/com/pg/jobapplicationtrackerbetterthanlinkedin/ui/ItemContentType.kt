package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/**
 * Maps a position to the content type of items[index]; an out-of-range index throws.
 */
internal class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
