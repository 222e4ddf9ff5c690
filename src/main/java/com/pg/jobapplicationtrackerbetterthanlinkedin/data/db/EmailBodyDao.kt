/*
 * Stores and loads one email's body by its record id; inserting again for the same id replaces the
 * earlier row.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EmailBodyDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(body: EmailBodyEntity)

    @Query("SELECT * FROM email_bodies WHERE emailRecordId = :emailRecordId")
    suspend fun get(emailRecordId: Long): EmailBodyEntity?
}
