package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAccountEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserEntity
/** A signed-in user and their connected email account. */
data class SignedInAccount(val user: UserEntity, val emailAccount: EmailAccountEntity)
