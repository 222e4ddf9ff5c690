package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

internal class BucketApplicationsContentTypeAt(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * Content type for the item at index; null is allowed here.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
