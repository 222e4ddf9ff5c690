/*
 * Declares the Room queries on user_updates. insert returns the new row id and update matches on
 * the primary key. The two observe queries list rows newest first by createdAt and emit again when
 * the table changes, while allForUser returns a single unordered list.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface UserUpdateDao {
    @Insert
    suspend fun insert(update: UserUpdateEntity): Long

    @Update
    suspend fun update(update: UserUpdateEntity)

    @Query("SELECT * FROM user_updates WHERE applicationId = :applicationId ORDER BY createdAt DESC")
    fun observeForApplication(applicationId: Long): Flow<List<UserUpdateEntity>>

    @Query("SELECT * FROM user_updates WHERE userId = :userId")
    suspend fun allForUser(userId: String): List<UserUpdateEntity>

    @Query("SELECT * FROM user_updates WHERE userId = :userId ORDER BY createdAt DESC")
    fun observeForUser(userId: String): Flow<List<UserUpdateEntity>>
}
