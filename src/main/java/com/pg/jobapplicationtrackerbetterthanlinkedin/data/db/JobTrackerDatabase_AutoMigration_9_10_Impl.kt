/*
 * Upgrades the schema from version 9 to 10 on an open SQLite connection. It adds a nullable
 * mergedIntoId column to applications, then creates the data_corrections and user_updates tables,
 * each followed by its indexes.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class JobTrackerDatabase_AutoMigration_9_10_Impl : Migration {
  /**
   * The arguments 9 and 10 tell Room to run this step only when opening a database at version 9.
   */
  public constructor() : super(9, 10)

  public override fun migrate(connection: SQLiteConnection) {
    // Existing rows get NULL here, so no application counts as merged right after the upgrade.
    connection.execSQL("ALTER TABLE `applications` ADD COLUMN `mergedIntoId` INTEGER DEFAULT NULL")
    // Deleting a user deletes their corrections. Deleting a referenced application keeps the
    // correction but sets applicationId or targetApplicationId to NULL.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `data_corrections` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `type` TEXT NOT NULL, `applicationId` INTEGER, `targetApplicationId` INTEGER, `fromCompany` TEXT, `fromRole` TEXT, `toCompany` TEXT, `toRole` TEXT, `fromStatus` TEXT, `toStatus` TEXT, `pipelineVersion` TEXT, `note` TEXT, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`applicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`targetApplicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
    // The index leads with userId, so it serves lookups by user alone as well as by user and type.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_data_corrections_userId_type` ON `data_corrections` (`userId`, `type`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_data_corrections_applicationId` ON `data_corrections` (`applicationId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_data_corrections_targetApplicationId` ON `data_corrections` (`targetApplicationId`)")
    // An update row is deleted along with its user or its application. If its nudge is deleted,
    // the row stays and nudgeId becomes NULL.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `user_updates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `applicationId` INTEGER NOT NULL, `nudgeId` INTEGER, `text` TEXT NOT NULL, `inputMethod` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `aiSummary` TEXT, `resultingStatus` TEXT, `aiRawOutput` TEXT, FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`applicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`nudgeId`) REFERENCES `nudges`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_updates_userId` ON `user_updates` (`userId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_updates_applicationId` ON `user_updates` (`applicationId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_updates_nudgeId` ON `user_updates` (`nudgeId`)")
  }
}
