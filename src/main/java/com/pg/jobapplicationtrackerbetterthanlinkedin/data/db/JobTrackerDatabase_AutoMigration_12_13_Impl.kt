/*
 * Moves the database from schema 12 to 13 by creating the interview_preps and practice_answers
 * tables and an index on practice_answers.applicationId; existing tables are unchanged.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * AutoMigration from JobTrackerDatabase version 12 to 13.
 */
class JobTrackerDatabase_AutoMigration_12_13_Impl : Migration(12, 13) {

  override fun migrate(connection: SQLiteConnection) {
    // Because applicationId is the primary key, each application has at most one prep row, and ON
    // DELETE CASCADE removes that row along with its application.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `interview_preps` (`applicationId` INTEGER NOT NULL, `jobDescription` TEXT, `contentJson` TEXT NOT NULL, `checklistDone` TEXT NOT NULL DEFAULT '', `generatedAt` INTEGER NOT NULL, `generatorVersion` TEXT NOT NULL, PRIMARY KEY(`applicationId`), FOREIGN KEY(`applicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `practice_answers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `applicationId` INTEGER NOT NULL, `question` TEXT NOT NULL, `answer` TEXT NOT NULL, `inputMethod` TEXT NOT NULL, `score` INTEGER NOT NULL, `feedbackJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`applicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // Indexes the foreign key column so lookups and cascading deletes by application avoid a full
    // table scan.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_practice_answers_applicationId` ON `practice_answers` (`applicationId`)")
  }
}
