package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Full body of a stored email, kept in its own table apart from `email_records`.
 * [truncated] marks a body that was cut short before storing.
 */
@Entity(
    tableName = "email_bodies",
    foreignKeys = [
        ForeignKey(
            entity = EmailRecordEntity::class,
            parentColumns = ["id"],
            childColumns = ["emailRecordId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("emailRecordId", unique = true)],
)
/**
 * emailRecordId is both the primary key and the foreign key, so each email has at most one body.
 * Deleting the parent record deletes the body with it.
 */
data class EmailBodyEntity(
    @PrimaryKey val emailRecordId: Long,
    val textBody: String,
    val htmlBody: String?,
    val truncated: Boolean,
)
