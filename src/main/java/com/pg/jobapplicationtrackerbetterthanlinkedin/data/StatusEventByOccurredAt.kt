package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventEntity

/**
 * Orders oldest first. Equal times compare as 0, so stable sorts keep input order.
 */
internal class StatusEventByOccurredAt : Comparator<StatusEventEntity> {
    override fun compare(a: StatusEventEntity, b: StatusEventEntity) =
        compareValues(a.occurredAt, b.occurredAt)
}
