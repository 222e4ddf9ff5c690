package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity

/**
 * Oldest received first. Equal timestamps keep their relative order under stable sorts.
 */
internal class EmailRecordByReceivedAt : Comparator<EmailRecordEntity> {
    override fun compare(a: EmailRecordEntity, b: EmailRecordEntity) =
        compareValues(a.receivedAt, b.receivedAt)
}
