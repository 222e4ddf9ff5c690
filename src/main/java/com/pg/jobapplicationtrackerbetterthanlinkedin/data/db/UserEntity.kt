package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The app's own account for one person; email accounts, applications and nudges belong to it.
 */
@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey val id: String,
    val displayName: String,
    val createdAt: Long,
    val lastSignInAt: Long,
)
