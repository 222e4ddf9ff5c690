package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/**
 * Turns an index-and-item key function into an index-only one for a list.
 */
class PracticeInterviewItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
