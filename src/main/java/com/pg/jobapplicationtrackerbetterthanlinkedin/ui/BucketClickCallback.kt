/*
 * Binds one bucket to a bucket click handler, giving a no-argument click action.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

internal class BucketClickCallback(
    private val onBucketClick: (Bucket) -> Unit,
    private val bucket: Bucket,
) : () -> Unit {
    override fun invoke() = onBucketClick(bucket)
}
