package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/**
 * Always yields null, yet an out-of-range index still throws.
 */
class PracticeInterviewItemContentType(
    private val items: List<*>,
) : (Int) -> Any? {
    // Items have no content type; the item is only looked up.
    override fun invoke(index: Int): Any? =
        items[index]?.let { null }
}
