package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** One row per scanned email. No full body stored; only the snippet and derived fields. */
@Entity(tableName = "email_records", indices = [Index(value = ["userId", "emailAccountId", "providerMessageId"], unique = true)])
data class EmailRecordEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val userId: String,
    val emailAccountId: String,
    val providerMessageId: String,
    val threadId: String,
    val fromAddress: String,
    val subject: String,
    val snippet: String,
    val labels: String = "",             // csv
    val receivedAt: Long,
    val fetchedAt: Long,
    val applicationId: Long? = null,
    val processingState: ProcessingState = ProcessingState.PENDING,
)
