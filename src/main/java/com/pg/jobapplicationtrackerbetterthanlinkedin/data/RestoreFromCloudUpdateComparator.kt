package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserUpdateEntity

class RestoreFromCloudUpdateComparator<T> : kotlin.Comparator<T> {
    /**
     * Elements must be Pairs whose second item is a UserUpdateEntity; they sort by that update's
     * createdAt, oldest first.
     */
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: T, b: T): Int = kotlin.comparisons.compareValues(
        (a as kotlin.Pair<*, UserUpdateEntity>).second.createdAt,
        (b as kotlin.Pair<*, UserUpdateEntity>).second.createdAt,
    )
}
