/*
 * Draws a BucketCard per lazy-list index, with the count of applications whose current status is
 * in that bucket and how many of them have unseen updates.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
internal class BucketItemContent(
    private val items: List<Bucket>,
    private val onBucketClick: (Bucket) -> Unit,
    private val applicationsState: State<List<ApplicationEntity>>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val bucket = items[index]
        // Reading the State value inside the composable makes each bucket item recompose when the
        // application list changes.
        val applications = applicationsState.value
        val bucketApps = applications.filter { it.currentStatus in bucket.statuses }
        // The ALL bucket never shows an unseen-update count.
        val pending = if (bucket == Bucket.ALL) 0 else bucketApps.count { it.hasUnseenUpdate }
        // The click lambda hands this item's bucket back to onBucketClick.
        BucketCard(bucket, bucketApps.size, pending) { onBucketClick(bucket) }
    }
}
