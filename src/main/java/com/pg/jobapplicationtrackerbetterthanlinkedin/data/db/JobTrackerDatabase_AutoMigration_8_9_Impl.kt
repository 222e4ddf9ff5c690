/*
 * Moves the database from schema 8 to 9 by adding eventAt and pipelineVersion to email_analyses.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * AutoMigration from JobTrackerDatabase version 8 to 9.
 */
class JobTrackerDatabase_AutoMigration_8_9_Impl : Migration(8, 9) {

  override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `email_analyses` ADD COLUMN `eventAt` INTEGER DEFAULT NULL")
    // SQLite needs a default when ALTER TABLE adds a NOT NULL column, so existing rows get an
    // empty pipelineVersion.
    connection.execSQL("ALTER TABLE `email_analyses` ADD COLUMN `pipelineVersion` TEXT NOT NULL DEFAULT ''")
  }
}
