package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity

/**
 * Oldest first by createdAt. Ties keep input order under stable sorting.
 */
internal class DataCorrectionByCreatedAt : Comparator<DataCorrectionEntity> {
    override fun compare(a: DataCorrectionEntity, b: DataCorrectionEntity) =
        compareValues(a.createdAt, b.createdAt)
}
