/*
 * Defines the app's concrete Room database: it creates thirteen tables with their indexes and
 * foreign keys, checks an existing file against that same schema, and hands out one data-access
 * object per DAO type. On a new file Room calls createAllTables through the open delegate. On an
 * older file it runs onPreMigrate, then the auto migrations from createAutoMigrations, then
 * onValidateSchema, which compares every table with what is really in the file. When the database
 * is opened, onOpen turns on foreign key enforcement and starts change tracking. The thirteen
 * table names appear in five places that must stay in step: the CREATE statements, the drop list,
 * the validation blocks, the invalidation tracker and the clear list.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class JobTrackerDatabase_Impl : JobTrackerDatabase() {
  /**
   * Every DAO holder is a Kotlin lazy in its default synchronized mode. The DAO is built on the
   * first call to its getter and never before, so opening the database constructs no DAO. When
   * several threads ask at once, only one instance is made for this database object. Each DAO
   * receives this database instance as its only constructor argument.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _emailAccountDao: Lazy<EmailAccountDao> = lazy {
    EmailAccountDao_Impl(this)
  }

  private val _applicationDao: Lazy<ApplicationDao> = lazy {
    ApplicationDao_Impl(this)
  }

  private val _emailRecordDao: Lazy<EmailRecordDao> = lazy {
    EmailRecordDao_Impl(this)
  }

  private val _emailBodyDao: Lazy<EmailBodyDao> = lazy {
    EmailBodyDao_Impl(this)
  }

  private val _emailAnalysisDao: Lazy<EmailAnalysisDao> = lazy {
    EmailAnalysisDao_Impl(this)
  }

  private val _statusEventDao: Lazy<StatusEventDao> = lazy {
    StatusEventDao_Impl(this)
  }

  private val _nudgeDao: Lazy<NudgeDao> = lazy {
    NudgeDao_Impl(this)
  }

  private val _correctionDao: Lazy<CorrectionDao> = lazy {
    CorrectionDao_Impl(this)
  }

  private val _userUpdateDao: Lazy<UserUpdateDao> = lazy {
    UserUpdateDao_Impl(this)
  }

  private val _coachDao: Lazy<CoachDao> = lazy {
    CoachDao_Impl(this)
  }

  /**
   * Builds the delegate Room drives while opening the file. It creates tables on a fresh file,
   * drops them when the schema is recreated, validates after migration and configures the opened
   * connection. The delegate is an anonymous object inside this class, so onOpen can reach this
   * database's invalidation tracker.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 13 is the schema version: a file stored at a lower version is migrated up to it before use.
    // The first hash must be the same text that createAllTables writes into room_master_table.
    // Room compares the hash stored in the file with the delegate's hashes on open, so a schema
    // change needs a new hash and a higher version together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(13,
        "d8f8afc15647f3dd1ac1831b48ab5836", "d59d19e80e72362effb7f51272c9b607") {
      // Runs only for a file that has no schema yet. Every statement uses IF NOT EXISTS, so
      // running it over a partly built file skips the objects already there instead of failing.
      // Parent tables come before the tables that point at them: users first, then email_accounts
      // and applications, then email_records and the tables below it.
      public override fun createAllTables(connection: SQLiteConnection) {
        // users is keyed by a TEXT id, not by an autoincrement number, so whoever inserts a user
        // supplies the id. Every other table with a userId column (email_accounts, applications,
        // email_records, nudges, data_corrections and user_updates) points here with ON DELETE
        // CASCADE. Deleting one user therefore removes all of that user's rows in those tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `displayName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `lastSignInAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Only connectedAt is required among the timestamp columns. mailAccessGrantedAt,
        // lastSyncAt and mailAccessRevokedAt may stay NULL, so an account row can be stored before
        // any sync has happened. Deleting the owning user cascades to its accounts, and from there
        // to their email_records.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `email_accounts` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `provider` TEXT NOT NULL, `providerAccountId` TEXT NOT NULL, `emailAddress` TEXT NOT NULL, `status` TEXT NOT NULL, `connectedAt` INTEGER NOT NULL, `mailAccessGrantedAt` INTEGER, `lastSyncAt` INTEGER, `mailAccessRevokedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The unique pair (provider, providerAccountId) is enforced across all users, not per
        // user. Storing the same provider and account id a second time, even under another userId,
        // violates this index. Whether that insert fails, is ignored or replaces the row depends
        // on the conflict strategy of the calling DAO.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_email_accounts_provider_providerAccountId` ON `email_accounts` (`provider`, `providerAccountId`)")
        // A non-unique composite index for lookups by user and status. Because userId is its
        // leading column, SQLite can also use it for queries that filter on userId alone. It also
        // speeds the cascade lookup when a user is deleted.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_email_accounts_userId_status` ON `email_accounts` (`userId`, `status`)")
        // id is an AUTOINCREMENT rowid, so the number of a deleted application is never handed out
        // again. company and role hold the text as stored, while companyKey and roleKey are
        // separate columns used by the unique index below. mergedIntoId is a plain nullable
        // INTEGER with no foreign key, so the schema does not keep it pointing at an existing row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `applications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `company` TEXT NOT NULL, `role` TEXT NOT NULL, `companyKey` TEXT NOT NULL, `roleKey` TEXT NOT NULL, `currentStatus` TEXT NOT NULL, `statusChangedAt` INTEGER NOT NULL, `appliedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `nextStep` TEXT, `hasUnseenUpdate` INTEGER NOT NULL, `mergedIntoId` INTEGER, `archivedAt` INTEGER, `archiveReason` TEXT, `nextStepSetAt` INTEGER, `nextStepExpiresAt` INTEGER, FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Each user may have at most one application per (companyKey, roleKey) pair. Two rows for
        // one user whose keys are both equal conflict even if their company or role text differs.
        // The same pair under two different userIds is allowed.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_applications_userId_companyKey_roleKey` ON `applications` (`userId`, `companyKey`, `roleKey`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_applications_userId_currentStatus` ON `applications` (`userId`, `currentStatus`)")
        // Each record belongs to one user and one email account, both with CASCADE, so deleting an
        // account deletes the messages stored for it. applicationId is nullable and uses SET NULL.
        // Deleting an application therefore keeps its emails but clears their link, for example
        // turning applicationId 4 into NULL on every record that had it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `email_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `emailAccountId` TEXT NOT NULL, `providerMessageId` TEXT NOT NULL, `threadId` TEXT NOT NULL, `fromAddress` TEXT NOT NULL, `subject` TEXT NOT NULL, `snippet` TEXT NOT NULL, `labels` TEXT NOT NULL, `receivedAt` INTEGER NOT NULL, `fetchedAt` INTEGER NOT NULL, `applicationId` INTEGER, `processingState` TEXT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`emailAccountId`) REFERENCES `email_accounts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`applicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        // The same providerMessageId may appear under two different accounts. Storing it twice for
        // one account conflicts on this unique index, so repeated fetches of one message cannot
        // create duplicate rows.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_email_records_emailAccountId_providerMessageId` ON `email_records` (`emailAccountId`, `providerMessageId`)")
        // Besides speeding queries by application, this index lets SQLite find the child rows
        // quickly when an application is deleted and SET NULL must rewrite their applicationId.
        // The four indexes that follow serve lookups by thread, by user and processing state, and
        // by user and receive time.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_email_records_applicationId` ON `email_records` (`applicationId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_email_records_threadId` ON `email_records` (`threadId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_email_records_userId_processingState` ON `email_records` (`userId`, `processingState`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_email_records_userId_receivedAt` ON `email_records` (`userId`, `receivedAt`)")
        // The primary key is the email record id itself, so each record has at most one body row,
        // and the body is removed with its record by CASCADE. No separate index is declared
        // because the primary key already indexes emailRecordId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `email_bodies` (`emailRecordId` INTEGER NOT NULL, `textBody` TEXT NOT NULL, `htmlBody` TEXT, `truncated` INTEGER NOT NULL, PRIMARY KEY(`emailRecordId`), FOREIGN KEY(`emailRecordId`) REFERENCES `email_records`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // One email record can carry many analyses: emailRecordId is indexed but not unique, and
        // each analysis gets its own AUTOINCREMENT id. pipelineVersion is the only NOT NULL column
        // here with a DEFAULT, so an insert that leaves it out still succeeds. The default text
        // here and the default value in the validation block for this column must stay identical.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `email_analyses` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emailRecordId` INTEGER NOT NULL, `source` TEXT NOT NULL, `analyzerVersion` TEXT NOT NULL, `isJobRelated` INTEGER NOT NULL, `company` TEXT, `role` TEXT, `detectedStatus` TEXT, `summary` TEXT, `nextStep` TEXT, `confidence` REAL, `rawOutput` TEXT, `applied` INTEGER NOT NULL, `analyzedAt` INTEGER NOT NULL, `eventAt` INTEGER, `pipelineVersion` TEXT NOT NULL DEFAULT '', FOREIGN KEY(`emailRecordId`) REFERENCES `email_records`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_email_analyses_emailRecordId` ON `email_analyses` (`emailRecordId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_email_analyses_analyzerVersion` ON `email_analyses` (`analyzerVersion`)")
        // Events are deleted with their application by CASCADE. Deleting the email record or
        // analysis behind an event only clears emailRecordId or analysisId to NULL, so the event
        // history stays. fromStatus may be NULL while toStatus is required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `status_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `applicationId` INTEGER NOT NULL, `emailRecordId` INTEGER, `analysisId` INTEGER, `fromStatus` TEXT, `toStatus` TEXT NOT NULL, `source` TEXT NOT NULL, `summary` TEXT, `occurredAt` INTEGER NOT NULL, `recordedAt` INTEGER NOT NULL, FOREIGN KEY(`applicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`emailRecordId`) REFERENCES `email_records`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`analysisId`) REFERENCES `email_analyses`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_status_events_applicationId` ON `status_events` (`applicationId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_status_events_emailRecordId` ON `status_events` (`emailRecordId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_status_events_analysisId` ON `status_events` (`analysisId`)")
        // applicationId is nullable yet uses CASCADE. A nudge with an application is deleted along
        // with that application, while a nudge whose applicationId is NULL goes only when its user
        // is deleted. triggerEventId uses SET NULL, so deleting the status event that caused a
        // nudge keeps the nudge.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `nudges` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `applicationId` INTEGER, `triggerEventId` INTEGER, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `suggestedAction` TEXT, `priority` TEXT NOT NULL, `source` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `showAfter` INTEGER NOT NULL, `dueAt` INTEGER, `snoozedUntil` INTEGER, `deliveredAt` INTEGER, `deliveredVia` TEXT, `openedAt` INTEGER, `resolvedAt` INTEGER, `resolutionNote` TEXT, FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`applicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`triggerEventId`) REFERENCES `status_events`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_nudges_userId_status` ON `nudges` (`userId`, `status`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_nudges_applicationId` ON `nudges` (`applicationId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_nudges_triggerEventId` ON `nudges` (`triggerEventId`)")
        // Interactions hang off a single nudge and are deleted with it by CASCADE. Since nudges
        // cascade from applications and users, deleting an application also removes the
        // interactions of its nudges.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `nudge_interactions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nudgeId` INTEGER NOT NULL, `type` TEXT NOT NULL, `channel` TEXT, `note` TEXT, `occurredAt` INTEGER NOT NULL, FOREIGN KEY(`nudgeId`) REFERENCES `nudges`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_nudge_interactions_nudgeId` ON `nudge_interactions` (`nudgeId`)")
        // Two foreign keys point at applications, one from applicationId and one from
        // targetApplicationId, both SET NULL. Deleting either application keeps the correction and
        // clears only that link. For example, deleting application 5 turns a row with
        // applicationId 5 and targetApplicationId 7 into NULL and 7.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `data_corrections` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `type` TEXT NOT NULL, `applicationId` INTEGER, `targetApplicationId` INTEGER, `fromCompany` TEXT, `fromRole` TEXT, `toCompany` TEXT, `toRole` TEXT, `fromStatus` TEXT, `toStatus` TEXT, `pipelineVersion` TEXT, `note` TEXT, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`applicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`targetApplicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_data_corrections_userId_type` ON `data_corrections` (`userId`, `type`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_data_corrections_applicationId` ON `data_corrections` (`applicationId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_data_corrections_targetApplicationId` ON `data_corrections` (`targetApplicationId`)")
        // An update requires an application and is deleted with it, while its optional nudge link
        // is cleared by SET NULL when the nudge is deleted. Deleting an application deletes its
        // nudges and its updates alike, so no update is left pointing at a removed nudge of that
        // application.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_updates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `applicationId` INTEGER NOT NULL, `nudgeId` INTEGER, `text` TEXT NOT NULL, `inputMethod` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `aiSummary` TEXT, `resultingStatus` TEXT, `aiRawOutput` TEXT, FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`applicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`nudgeId`) REFERENCES `nudges`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_updates_userId` ON `user_updates` (`userId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_updates_applicationId` ON `user_updates` (`applicationId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_updates_nudgeId` ON `user_updates` (`nudgeId`)")
        // applicationId is the primary key, so an application has at most one prep row, deleted
        // with it by CASCADE. checklistDone is NOT NULL with a DEFAULT that must match the default
        // value in its validation block.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `interview_preps` (`applicationId` INTEGER NOT NULL, `jobDescription` TEXT, `contentJson` TEXT NOT NULL, `checklistDone` TEXT NOT NULL DEFAULT '', `generatedAt` INTEGER NOT NULL, `generatorVersion` TEXT NOT NULL, PRIMARY KEY(`applicationId`), FOREIGN KEY(`applicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Unlike interview_preps, any number of practice answers may belong to one application.
        // Their applicationId is indexed and deleted by CASCADE.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `practice_answers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `applicationId` INTEGER NOT NULL, `question` TEXT NOT NULL, `answer` TEXT NOT NULL, `inputMethod` TEXT NOT NULL, `score` INTEGER NOT NULL, `feedbackJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`applicationId`) REFERENCES `applications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_practice_answers_applicationId` ON `practice_answers` (`applicationId`)")
        // Room's own bookkeeping table. It is absent from the drop, tracker and clear lists, so it
        // survives both clearAllTables and dropAllTables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps a single row, overwriting any older hash instead
        // of adding a second row. The string must be identical to the first hash given to the
        // delegate constructor, or the next open sees a mismatch.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd8f8afc15647f3dd1ac1831b48ab5836')")
      }

      // Drops the thirteen entity tables, and their indexes go with them. Room calls this when it
      // rebuilds the schema instead of migrating. A table added to createAllTables but not here
      // would survive the rebuild, and the following IF NOT EXISTS create would keep its old
      // shape.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `email_accounts`")
        connection.execSQL("DROP TABLE IF EXISTS `applications`")
        connection.execSQL("DROP TABLE IF EXISTS `email_records`")
        connection.execSQL("DROP TABLE IF EXISTS `email_bodies`")
        connection.execSQL("DROP TABLE IF EXISTS `email_analyses`")
        connection.execSQL("DROP TABLE IF EXISTS `status_events`")
        connection.execSQL("DROP TABLE IF EXISTS `nudges`")
        connection.execSQL("DROP TABLE IF EXISTS `nudge_interactions`")
        connection.execSQL("DROP TABLE IF EXISTS `data_corrections`")
        connection.execSQL("DROP TABLE IF EXISTS `user_updates`")
        connection.execSQL("DROP TABLE IF EXISTS `interview_preps`")
        connection.execSQL("DROP TABLE IF EXISTS `practice_answers`")
      }

      // Room calls this after creation or migration is done, when all tables exist, and before the
      // database is handed to callers.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step and removes the triggers Room keeps for full-text search
      // tables. Migration statements then cannot fire them while they alter tables.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No work runs after migration; the schema check happens in onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Rebuilds the expected description of each table and compares it with what read() finds in
      // the file. It goes table by table in the same order as createAllTables and returns at the
      // first mismatch. For example, if email_analyses lacked pipelineVersion, users through
      // email_records would pass and the result would name email_analyses. Changing a CREATE
      // statement without changing the matching block here makes the open fail.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are: name, declared type, NOT NULL flag, position in the primary key (1
        // for the only key column, 0 for any other) and default value. A column whose CREATE
        // clause has no DEFAULT gets a null default here.
        _columnsUsers.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("lastSignInAt", TableInfo.Column("lastSignInAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // users has no foreign keys and no declared indexes, so both sets stay empty. An index
        // added to users in createAllTables alone would make the comparison fail.
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers,
            _indicesUsers)
        // read() builds a TableInfo from what SQLite reports for the named table in the open file,
        // including columns, foreign keys and indexes.
        val _existingUsers: TableInfo = read(connection, "users")
        // Equality covers columns, foreign keys and indexes together. Room treats a false result
        // as a failed migration and stops the open, so the database is not used with a schema that
        // differs from these blocks.
        if (!_infoUsers.equals(_existingUsers)) {
          // trimMargin removes everything up to each margin bar. The message comes out as the
          // table and entity class name, then " Expected:" and the expected description, then "
          // Found:" and the description read from the file, each label on its own line.
          return ValidationResult(false,
              """
              |users(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserEntity).
              | Expected:
              |""".trimMargin() + _infoUsers + """
              |
               | Found:
              |""".trimMargin() + _existingUsers)
        }
        val _columnsEmailAccounts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEmailAccounts.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAccounts.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAccounts.put("provider", TableInfo.Column("provider", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAccounts.put("providerAccountId",
            TableInfo.Column("providerAccountId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAccounts.put("emailAddress", TableInfo.Column("emailAddress", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAccounts.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAccounts.put("connectedAt", TableInfo.Column("connectedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAccounts.put("mailAccessGrantedAt",
            TableInfo.Column("mailAccessGrantedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAccounts.put("lastSyncAt", TableInfo.Column("lastSyncAt", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAccounts.put("mailAccessRevokedAt",
            TableInfo.Column("mailAccessRevokedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEmailAccounts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Foreign key arguments are: parent table, ON DELETE action, ON UPDATE action, child
        // columns and parent columns. This one mirrors the FOREIGN KEY clause on userId in the
        // email_accounts CREATE statement.
        _foreignKeysEmailAccounts.add(TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        val _indicesEmailAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are: name, uniqueness flag, columns in order and one sort order per
        // column. This unique two-column index therefore has two ASC entries, and the name must
        // match the CREATE INDEX name exactly.
        _indicesEmailAccounts.add(TableInfo.Index("index_email_accounts_provider_providerAccountId",
            true, listOf("provider", "providerAccountId"), listOf("ASC", "ASC")))
        _indicesEmailAccounts.add(TableInfo.Index("index_email_accounts_userId_status", false,
            listOf("userId", "status"), listOf("ASC", "ASC")))
        val _infoEmailAccounts: TableInfo = TableInfo("email_accounts", _columnsEmailAccounts,
            _foreignKeysEmailAccounts, _indicesEmailAccounts)
        val _existingEmailAccounts: TableInfo = read(connection, "email_accounts")
        if (!_infoEmailAccounts.equals(_existingEmailAccounts)) {
          return ValidationResult(false,
              """
              |email_accounts(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAccountEntity).
              | Expected:
              |""".trimMargin() + _infoEmailAccounts + """
              |
               | Found:
              |""".trimMargin() + _existingEmailAccounts)
        }
        val _columnsApplications: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsApplications.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("company", TableInfo.Column("company", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("role", TableInfo.Column("role", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("companyKey", TableInfo.Column("companyKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("roleKey", TableInfo.Column("roleKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("currentStatus", TableInfo.Column("currentStatus", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("statusChangedAt", TableInfo.Column("statusChangedAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("appliedAt", TableInfo.Column("appliedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("nextStep", TableInfo.Column("nextStep", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("hasUnseenUpdate", TableInfo.Column("hasUnseenUpdate", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("mergedIntoId", TableInfo.Column("mergedIntoId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("archivedAt", TableInfo.Column("archivedAt", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("archiveReason", TableInfo.Column("archiveReason", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("nextStepSetAt", TableInfo.Column("nextStepSetAt", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApplications.put("nextStepExpiresAt", TableInfo.Column("nextStepExpiresAt",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysApplications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysApplications.add(TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        val _indicesApplications: MutableSet<TableInfo.Index> = mutableSetOf()
        // Three columns need three ASC entries. A shorter or longer order list would not equal
        // what read() reports for this index.
        _indicesApplications.add(TableInfo.Index("index_applications_userId_companyKey_roleKey",
            true, listOf("userId", "companyKey", "roleKey"), listOf("ASC", "ASC", "ASC")))
        _indicesApplications.add(TableInfo.Index("index_applications_userId_currentStatus", false,
            listOf("userId", "currentStatus"), listOf("ASC", "ASC")))
        val _infoApplications: TableInfo = TableInfo("applications", _columnsApplications,
            _foreignKeysApplications, _indicesApplications)
        val _existingApplications: TableInfo = read(connection, "applications")
        if (!_infoApplications.equals(_existingApplications)) {
          return ValidationResult(false,
              """
              |applications(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity).
              | Expected:
              |""".trimMargin() + _infoApplications + """
              |
               | Found:
              |""".trimMargin() + _existingApplications)
        }
        val _columnsEmailRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEmailRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("emailAccountId", TableInfo.Column("emailAccountId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("providerMessageId",
            TableInfo.Column("providerMessageId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("threadId", TableInfo.Column("threadId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("fromAddress", TableInfo.Column("fromAddress", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("snippet", TableInfo.Column("snippet", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("labels", TableInfo.Column("labels", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("receivedAt", TableInfo.Column("receivedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("fetchedAt", TableInfo.Column("fetchedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("applicationId", TableInfo.Column("applicationId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailRecords.put("processingState", TableInfo.Column("processingState", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEmailRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysEmailRecords.add(TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        _foreignKeysEmailRecords.add(TableInfo.ForeignKey("email_accounts", "CASCADE", "NO ACTION",
            listOf("emailAccountId"), listOf("id")))
        // SET NULL here must match the ON DELETE clause for applicationId in the email_records
        // CREATE statement. The other two keys on this table cascade.
        _foreignKeysEmailRecords.add(TableInfo.ForeignKey("applications", "SET NULL", "NO ACTION",
            listOf("applicationId"), listOf("id")))
        val _indicesEmailRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEmailRecords.add(TableInfo.Index("index_email_records_emailAccountId_providerMessageId",
            true, listOf("emailAccountId", "providerMessageId"), listOf("ASC", "ASC")))
        _indicesEmailRecords.add(TableInfo.Index("index_email_records_applicationId", false,
            listOf("applicationId"), listOf("ASC")))
        _indicesEmailRecords.add(TableInfo.Index("index_email_records_threadId", false,
            listOf("threadId"), listOf("ASC")))
        _indicesEmailRecords.add(TableInfo.Index("index_email_records_userId_processingState",
            false, listOf("userId", "processingState"), listOf("ASC", "ASC")))
        _indicesEmailRecords.add(TableInfo.Index("index_email_records_userId_receivedAt", false,
            listOf("userId", "receivedAt"), listOf("ASC", "ASC")))
        val _infoEmailRecords: TableInfo = TableInfo("email_records", _columnsEmailRecords,
            _foreignKeysEmailRecords, _indicesEmailRecords)
        val _existingEmailRecords: TableInfo = read(connection, "email_records")
        if (!_infoEmailRecords.equals(_existingEmailRecords)) {
          return ValidationResult(false,
              """
              |email_records(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity).
              | Expected:
              |""".trimMargin() + _infoEmailRecords + """
              |
               | Found:
              |""".trimMargin() + _existingEmailRecords)
        }
        val _columnsEmailBodies: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEmailBodies.put("emailRecordId", TableInfo.Column("emailRecordId", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailBodies.put("textBody", TableInfo.Column("textBody", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailBodies.put("htmlBody", TableInfo.Column("htmlBody", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailBodies.put("truncated", TableInfo.Column("truncated", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEmailBodies: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysEmailBodies.add(TableInfo.ForeignKey("email_records", "CASCADE", "NO ACTION",
            listOf("emailRecordId"), listOf("id")))
        val _indicesEmailBodies: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEmailBodies: TableInfo = TableInfo("email_bodies", _columnsEmailBodies,
            _foreignKeysEmailBodies, _indicesEmailBodies)
        val _existingEmailBodies: TableInfo = read(connection, "email_bodies")
        if (!_infoEmailBodies.equals(_existingEmailBodies)) {
          return ValidationResult(false,
              """
              |email_bodies(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailBodyEntity).
              | Expected:
              |""".trimMargin() + _infoEmailBodies + """
              |
               | Found:
              |""".trimMargin() + _existingEmailBodies)
        }
        val _columnsEmailAnalyses: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEmailAnalyses.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("emailRecordId", TableInfo.Column("emailRecordId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("analyzerVersion",
            TableInfo.Column("analyzerVersion", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("isJobRelated", TableInfo.Column("isJobRelated", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("company", TableInfo.Column("company", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("role", TableInfo.Column("role", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("detectedStatus", TableInfo.Column("detectedStatus", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("summary", TableInfo.Column("summary", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("nextStep", TableInfo.Column("nextStep", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("confidence", TableInfo.Column("confidence", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("rawOutput", TableInfo.Column("rawOutput", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("applied", TableInfo.Column("applied", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("analyzedAt", TableInfo.Column("analyzedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmailAnalyses.put("eventAt", TableInfo.Column("eventAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The default is written as the SQL literal with its quotes, the same form that appears in
        // the DEFAULT clause. It is compared against the default text reported for the column.
        _columnsEmailAnalyses.put("pipelineVersion", TableInfo.Column("pipelineVersion", "TEXT",
            true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEmailAnalyses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysEmailAnalyses.add(TableInfo.ForeignKey("email_records", "CASCADE", "NO ACTION",
            listOf("emailRecordId"), listOf("id")))
        val _indicesEmailAnalyses: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEmailAnalyses.add(TableInfo.Index("index_email_analyses_emailRecordId", false,
            listOf("emailRecordId"), listOf("ASC")))
        _indicesEmailAnalyses.add(TableInfo.Index("index_email_analyses_analyzerVersion", false,
            listOf("analyzerVersion"), listOf("ASC")))
        val _infoEmailAnalyses: TableInfo = TableInfo("email_analyses", _columnsEmailAnalyses,
            _foreignKeysEmailAnalyses, _indicesEmailAnalyses)
        val _existingEmailAnalyses: TableInfo = read(connection, "email_analyses")
        if (!_infoEmailAnalyses.equals(_existingEmailAnalyses)) {
          return ValidationResult(false,
              """
              |email_analyses(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAnalysisEntity).
              | Expected:
              |""".trimMargin() + _infoEmailAnalyses + """
              |
               | Found:
              |""".trimMargin() + _existingEmailAnalyses)
        }
        val _columnsStatusEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStatusEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStatusEvents.put("applicationId", TableInfo.Column("applicationId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStatusEvents.put("emailRecordId", TableInfo.Column("emailRecordId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStatusEvents.put("analysisId", TableInfo.Column("analysisId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStatusEvents.put("fromStatus", TableInfo.Column("fromStatus", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStatusEvents.put("toStatus", TableInfo.Column("toStatus", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStatusEvents.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStatusEvents.put("summary", TableInfo.Column("summary", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStatusEvents.put("occurredAt", TableInfo.Column("occurredAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStatusEvents.put("recordedAt", TableInfo.Column("recordedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStatusEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysStatusEvents.add(TableInfo.ForeignKey("applications", "CASCADE", "NO ACTION",
            listOf("applicationId"), listOf("id")))
        // The two SET NULL keys keep an event alive when its email record or analysis is deleted,
        // matching the clauses in the status_events CREATE statement.
        _foreignKeysStatusEvents.add(TableInfo.ForeignKey("email_records", "SET NULL", "NO ACTION",
            listOf("emailRecordId"), listOf("id")))
        _foreignKeysStatusEvents.add(TableInfo.ForeignKey("email_analyses", "SET NULL", "NO ACTION",
            listOf("analysisId"), listOf("id")))
        val _indicesStatusEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesStatusEvents.add(TableInfo.Index("index_status_events_applicationId", false,
            listOf("applicationId"), listOf("ASC")))
        _indicesStatusEvents.add(TableInfo.Index("index_status_events_emailRecordId", false,
            listOf("emailRecordId"), listOf("ASC")))
        _indicesStatusEvents.add(TableInfo.Index("index_status_events_analysisId", false,
            listOf("analysisId"), listOf("ASC")))
        val _infoStatusEvents: TableInfo = TableInfo("status_events", _columnsStatusEvents,
            _foreignKeysStatusEvents, _indicesStatusEvents)
        val _existingStatusEvents: TableInfo = read(connection, "status_events")
        if (!_infoStatusEvents.equals(_existingStatusEvents)) {
          return ValidationResult(false,
              """
              |status_events(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.StatusEventEntity).
              | Expected:
              |""".trimMargin() + _infoStatusEvents + """
              |
               | Found:
              |""".trimMargin() + _existingStatusEvents)
        }
        val _columnsNudges: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNudges.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("applicationId", TableInfo.Column("applicationId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("triggerEventId", TableInfo.Column("triggerEventId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("message", TableInfo.Column("message", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("suggestedAction", TableInfo.Column("suggestedAction", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("priority", TableInfo.Column("priority", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("showAfter", TableInfo.Column("showAfter", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("dueAt", TableInfo.Column("dueAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("snoozedUntil", TableInfo.Column("snoozedUntil", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("deliveredAt", TableInfo.Column("deliveredAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("deliveredVia", TableInfo.Column("deliveredVia", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("openedAt", TableInfo.Column("openedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("resolvedAt", TableInfo.Column("resolvedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudges.put("resolutionNote", TableInfo.Column("resolutionNote", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNudges: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysNudges.add(TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        _foreignKeysNudges.add(TableInfo.ForeignKey("applications", "CASCADE", "NO ACTION",
            listOf("applicationId"), listOf("id")))
        // SET NULL on triggerEventId keeps nudges when their triggering status event goes, while
        // the user and application keys above cascade.
        _foreignKeysNudges.add(TableInfo.ForeignKey("status_events", "SET NULL", "NO ACTION",
            listOf("triggerEventId"), listOf("id")))
        val _indicesNudges: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNudges.add(TableInfo.Index("index_nudges_userId_status", false,
            listOf("userId", "status"), listOf("ASC", "ASC")))
        _indicesNudges.add(TableInfo.Index("index_nudges_applicationId", false,
            listOf("applicationId"), listOf("ASC")))
        _indicesNudges.add(TableInfo.Index("index_nudges_triggerEventId", false,
            listOf("triggerEventId"), listOf("ASC")))
        val _infoNudges: TableInfo = TableInfo("nudges", _columnsNudges, _foreignKeysNudges,
            _indicesNudges)
        val _existingNudges: TableInfo = read(connection, "nudges")
        if (!_infoNudges.equals(_existingNudges)) {
          return ValidationResult(false,
              """
              |nudges(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity).
              | Expected:
              |""".trimMargin() + _infoNudges + """
              |
               | Found:
              |""".trimMargin() + _existingNudges)
        }
        val _columnsNudgeInteractions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNudgeInteractions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudgeInteractions.put("nudgeId", TableInfo.Column("nudgeId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNudgeInteractions.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudgeInteractions.put("channel", TableInfo.Column("channel", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudgeInteractions.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNudgeInteractions.put("occurredAt", TableInfo.Column("occurredAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNudgeInteractions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysNudgeInteractions.add(TableInfo.ForeignKey("nudges", "CASCADE", "NO ACTION",
            listOf("nudgeId"), listOf("id")))
        val _indicesNudgeInteractions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNudgeInteractions.add(TableInfo.Index("index_nudge_interactions_nudgeId", false,
            listOf("nudgeId"), listOf("ASC")))
        val _infoNudgeInteractions: TableInfo = TableInfo("nudge_interactions",
            _columnsNudgeInteractions, _foreignKeysNudgeInteractions, _indicesNudgeInteractions)
        val _existingNudgeInteractions: TableInfo = read(connection, "nudge_interactions")
        if (!_infoNudgeInteractions.equals(_existingNudgeInteractions)) {
          return ValidationResult(false,
              """
              |nudge_interactions(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeInteractionEntity).
              | Expected:
              |""".trimMargin() + _infoNudgeInteractions + """
              |
               | Found:
              |""".trimMargin() + _existingNudgeInteractions)
        }
        val _columnsDataCorrections: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDataCorrections.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("applicationId", TableInfo.Column("applicationId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("targetApplicationId",
            TableInfo.Column("targetApplicationId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("fromCompany", TableInfo.Column("fromCompany", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("fromRole", TableInfo.Column("fromRole", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("toCompany", TableInfo.Column("toCompany", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("toRole", TableInfo.Column("toRole", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("fromStatus", TableInfo.Column("fromStatus", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("toStatus", TableInfo.Column("toStatus", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("pipelineVersion",
            TableInfo.Column("pipelineVersion", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDataCorrections.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDataCorrections: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysDataCorrections.add(TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        _foreignKeysDataCorrections.add(TableInfo.ForeignKey("applications", "SET NULL", "NO ACTION",
            listOf("applicationId"), listOf("id")))
        // The two keys name the same parent table but different child columns, so the set holds
        // both as distinct entries. Each must match one FOREIGN KEY clause in data_corrections.
        _foreignKeysDataCorrections.add(TableInfo.ForeignKey("applications", "SET NULL", "NO ACTION",
            listOf("targetApplicationId"), listOf("id")))
        val _indicesDataCorrections: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDataCorrections.add(TableInfo.Index("index_data_corrections_userId_type", false,
            listOf("userId", "type"), listOf("ASC", "ASC")))
        _indicesDataCorrections.add(TableInfo.Index("index_data_corrections_applicationId", false,
            listOf("applicationId"), listOf("ASC")))
        _indicesDataCorrections.add(TableInfo.Index("index_data_corrections_targetApplicationId",
            false, listOf("targetApplicationId"), listOf("ASC")))
        val _infoDataCorrections: TableInfo = TableInfo("data_corrections", _columnsDataCorrections,
            _foreignKeysDataCorrections, _indicesDataCorrections)
        val _existingDataCorrections: TableInfo = read(connection, "data_corrections")
        if (!_infoDataCorrections.equals(_existingDataCorrections)) {
          return ValidationResult(false,
              """
              |data_corrections(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity).
              | Expected:
              |""".trimMargin() + _infoDataCorrections + """
              |
               | Found:
              |""".trimMargin() + _existingDataCorrections)
        }
        val _columnsUserUpdates: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserUpdates.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserUpdates.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserUpdates.put("applicationId", TableInfo.Column("applicationId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserUpdates.put("nudgeId", TableInfo.Column("nudgeId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserUpdates.put("text", TableInfo.Column("text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserUpdates.put("inputMethod", TableInfo.Column("inputMethod", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserUpdates.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserUpdates.put("aiSummary", TableInfo.Column("aiSummary", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserUpdates.put("resultingStatus", TableInfo.Column("resultingStatus", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserUpdates.put("aiRawOutput", TableInfo.Column("aiRawOutput", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserUpdates: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysUserUpdates.add(TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        _foreignKeysUserUpdates.add(TableInfo.ForeignKey("applications", "CASCADE", "NO ACTION",
            listOf("applicationId"), listOf("id")))
        _foreignKeysUserUpdates.add(TableInfo.ForeignKey("nudges", "SET NULL", "NO ACTION",
            listOf("nudgeId"), listOf("id")))
        val _indicesUserUpdates: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesUserUpdates.add(TableInfo.Index("index_user_updates_userId", false, listOf("userId"),
            listOf("ASC")))
        _indicesUserUpdates.add(TableInfo.Index("index_user_updates_applicationId", false,
            listOf("applicationId"), listOf("ASC")))
        _indicesUserUpdates.add(TableInfo.Index("index_user_updates_nudgeId", false,
            listOf("nudgeId"), listOf("ASC")))
        val _infoUserUpdates: TableInfo = TableInfo("user_updates", _columnsUserUpdates,
            _foreignKeysUserUpdates, _indicesUserUpdates)
        val _existingUserUpdates: TableInfo = read(connection, "user_updates")
        if (!_infoUserUpdates.equals(_existingUserUpdates)) {
          return ValidationResult(false,
              """
              |user_updates(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserUpdateEntity).
              | Expected:
              |""".trimMargin() + _infoUserUpdates + """
              |
               | Found:
              |""".trimMargin() + _existingUserUpdates)
        }
        val _columnsInterviewPreps: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Primary key position 1 on applicationId matches PRIMARY KEY(`applicationId`) in the
        // CREATE statement; interview_preps has no separate id column.
        _columnsInterviewPreps.put("applicationId", TableInfo.Column("applicationId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInterviewPreps.put("jobDescription", TableInfo.Column("jobDescription", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInterviewPreps.put("contentJson", TableInfo.Column("contentJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The quoted default must match the DEFAULT clause on checklistDone. All other columns in
        // this table have a null default.
        _columnsInterviewPreps.put("checklistDone", TableInfo.Column("checklistDone", "TEXT", true,
            0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsInterviewPreps.put("generatedAt", TableInfo.Column("generatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInterviewPreps.put("generatorVersion",
            TableInfo.Column("generatorVersion", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysInterviewPreps: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysInterviewPreps.add(TableInfo.ForeignKey("applications", "CASCADE", "NO ACTION",
            listOf("applicationId"), listOf("id")))
        val _indicesInterviewPreps: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoInterviewPreps: TableInfo = TableInfo("interview_preps", _columnsInterviewPreps,
            _foreignKeysInterviewPreps, _indicesInterviewPreps)
        val _existingInterviewPreps: TableInfo = read(connection, "interview_preps")
        if (!_infoInterviewPreps.equals(_existingInterviewPreps)) {
          return ValidationResult(false,
              """
              |interview_preps(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.InterviewPrepEntity).
              | Expected:
              |""".trimMargin() + _infoInterviewPreps + """
              |
               | Found:
              |""".trimMargin() + _existingInterviewPreps)
        }
        val _columnsPracticeAnswers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPracticeAnswers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPracticeAnswers.put("applicationId", TableInfo.Column("applicationId", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPracticeAnswers.put("question", TableInfo.Column("question", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPracticeAnswers.put("answer", TableInfo.Column("answer", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPracticeAnswers.put("inputMethod", TableInfo.Column("inputMethod", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPracticeAnswers.put("score", TableInfo.Column("score", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPracticeAnswers.put("feedbackJson", TableInfo.Column("feedbackJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPracticeAnswers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPracticeAnswers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysPracticeAnswers.add(TableInfo.ForeignKey("applications", "CASCADE", "NO ACTION",
            listOf("applicationId"), listOf("id")))
        val _indicesPracticeAnswers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPracticeAnswers.add(TableInfo.Index("index_practice_answers_applicationId", false,
            listOf("applicationId"), listOf("ASC")))
        val _infoPracticeAnswers: TableInfo = TableInfo("practice_answers", _columnsPracticeAnswers,
            _foreignKeysPracticeAnswers, _indicesPracticeAnswers)
        val _existingPracticeAnswers: TableInfo = read(connection, "practice_answers")
        if (!_infoPracticeAnswers.equals(_existingPracticeAnswers)) {
          return ValidationResult(false,
              """
              |practice_answers(com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.PracticeAnswerEntity).
              | Expected:
              |""".trimMargin() + _infoPracticeAnswers + """
              |
               | Found:
              |""".trimMargin() + _existingPracticeAnswers)
        }
        // Reached only after all thirteen tables matched. Tables in the file that are not listed
        // here are never read, so they do not affect the result.
        return ValidationResult(true, null)
      }

      // Nothing is seeded after createAllTables, so a new file starts with empty entity tables and
      // the single room_master_table row.
      public override fun onCreate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  /**
   * Lists the tables whose writes Room tracks, so that observed queries over them are told to
   * rerun. The empty maps mean no table has a shadow table and no view depends on these tables. A
   * table left out of this list would not trigger updates for queries that read it.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "users", "email_accounts",
        "applications", "email_records", "email_bodies", "email_analyses", "status_events", "nudges",
        "nudge_interactions", "data_corrections", "user_updates", "interview_preps",
        "practice_answers")
  }

  /**
   * Deletes every row from the thirteen entity tables while keeping the schema and
   * room_master_table. Because the list matches createAllTables, no entity table is skipped.
   */
  public override fun clearAllTables() {
    // true tells Room that these tables have foreign keys between them, so it takes that into
    // account while deleting rows in the order given.
    super.performClear(true, "users", "email_accounts", "applications", "email_records",
        "email_bodies", "email_analyses", "status_events", "nudges", "nudge_interactions",
        "data_corrections", "user_updates", "interview_preps", "practice_answers")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports as required. Room
   * reads this map to learn which converters each DAO depends on.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Each entry pairs a DAO interface with the list from the matching implementation's companion.
    // The eleven entries match the eleven lazy DAO holders above.
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EmailAccountDao::class, EmailAccountDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ApplicationDao::class, ApplicationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EmailRecordDao::class, EmailRecordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EmailBodyDao::class, EmailBodyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EmailAnalysisDao::class, EmailAnalysisDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StatusEventDao::class, StatusEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NudgeDao::class, NudgeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CorrectionDao::class, CorrectionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserUpdateDao::class, UserUpdateDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CoachDao::class, CoachDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto migration step here needs a spec class, so the set is empty and no spec instance has
   * to be supplied.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * Returns the steps Room can chain when it upgrades a file. A file at version 8 passes
       * through 8 to 9, 9 to 10, 10 to 11, 11 to 12 and 12 to 13, five steps in all, ending at the
       * version 13 given to the open delegate. A file at 11 needs only the last two.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // Each step's statements live in its own class, and no step is built from the
    // autoMigrationSpecs map.
    _autoMigrations.add(JobTrackerDatabase_AutoMigration_8_9_Impl())
    _autoMigrations.add(JobTrackerDatabase_AutoMigration_9_10_Impl())
    _autoMigrations.add(JobTrackerDatabase_AutoMigration_10_11_Impl())
    _autoMigrations.add(JobTrackerDatabase_AutoMigration_11_12_Impl())
    _autoMigrations.add(JobTrackerDatabase_AutoMigration_12_13_Impl())
    return _autoMigrations
  }

  /**
   * Each getter returns the same lazily built DAO on every call for this database instance,
   * creating it on first use.
   */
  public override fun userDao(): UserDao = _userDao.value

  public override fun emailAccountDao(): EmailAccountDao = _emailAccountDao.value

  public override fun applicationDao(): ApplicationDao = _applicationDao.value

  public override fun emailRecordDao(): EmailRecordDao = _emailRecordDao.value

  public override fun emailBodyDao(): EmailBodyDao = _emailBodyDao.value

  public override fun emailAnalysisDao(): EmailAnalysisDao = _emailAnalysisDao.value

  public override fun statusEventDao(): StatusEventDao = _statusEventDao.value

  public override fun nudgeDao(): NudgeDao = _nudgeDao.value

  public override fun correctionDao(): CorrectionDao = _correctionDao.value

  public override fun userUpdateDao(): UserUpdateDao = _userUpdateDao.value

  public override fun coachDao(): CoachDao = _coachDao.value
}
