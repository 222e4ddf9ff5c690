package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

internal class NudgeItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps a list index to that item's content type; index must lie within items.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
