/*
 * Stores one connected mailbox per provider account: the unique index on provider and
 * providerAccountId rejects a second row for the same pair.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A connected mailbox (one per provider account). OAuth tokens are NOT stored here. */
@Entity(
    tableName = "email_account",
    indices = [Index(value = ["provider", "providerAccountId"], unique = true)],
)
/**
 * Nullable times stay null until markMailAccessGranted, markSynced or markDisconnected sets them.
 */
data class EmailAccountEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val provider: EmailProvider,
    val providerAccountId: String,
    val emailAddress: String,
    val status: EmailAccountStatus = EmailAccountStatus.CONNECTED,
    val connectedAt: Long,
    val mailAccessGrantedAt: Long? = null,
    val lastSyncAt: Long? = null,
    val mailAccessRevokedAt: Long? = null,
)
