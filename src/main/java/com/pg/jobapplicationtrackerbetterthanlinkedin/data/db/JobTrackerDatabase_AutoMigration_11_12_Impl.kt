/*
 * Moves the database from schema 11 to 12 by adding two nullable INTEGER columns to the
 * applications table.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * AutoMigration from JobTrackerDatabase version 11 to 12.
 */
class JobTrackerDatabase_AutoMigration_11_12_Impl : Migration(11, 12) {

  override fun migrate(connection: SQLiteConnection) {
    // Both columns default to NULL, so existing rows need no backfill.
    connection.execSQL("ALTER TABLE `applications` ADD COLUMN `nextStepSetAt` INTEGER DEFAULT NULL")
    connection.execSQL("ALTER TABLE `applications` ADD COLUMN `nextStepExpiresAt` INTEGER DEFAULT NULL")
  }
}
