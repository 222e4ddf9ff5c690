package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity

/**
 * Sorts oldest createdAt first; any element that is not a DataCorrectionEntity throws
 * ClassCastException.
 */
class RestoreFromCloudCorrectionComparator<T> : kotlin.Comparator<T> {
    override fun compare(a: T, b: T): Int = kotlin.comparisons.compareValues(
        (a as DataCorrectionEntity).createdAt,
        (b as DataCorrectionEntity).createdAt,
    )
}
