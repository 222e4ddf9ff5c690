/*
 * Moves the database from schema 10 to 11 by adding two nullable columns to the applications
 * table.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * AutoMigration from JobTrackerDatabase version 10 to 11.
 */
class JobTrackerDatabase_AutoMigration_10_11_Impl : Migration(10, 11) {

  override fun migrate(connection: SQLiteConnection) {
    // DEFAULT NULL gives existing rows NULL in both columns, so no backfill is needed.
    connection.execSQL("ALTER TABLE `applications` ADD COLUMN `archivedAt` INTEGER DEFAULT NULL")
    connection.execSQL("ALTER TABLE `applications` ADD COLUMN `archiveReason` TEXT DEFAULT NULL")
  }
}
