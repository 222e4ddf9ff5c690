package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserUpdateEntity

/**
 * Oldest first by createdAt. Ties compare equal, so a stable sort keeps input order.
 */
internal class UserUpdateByCreatedAt : Comparator<UserUpdateEntity> {
    override fun compare(a: UserUpdateEntity, b: UserUpdateEntity) =
        compareValues(a.createdAt, b.createdAt)
}
