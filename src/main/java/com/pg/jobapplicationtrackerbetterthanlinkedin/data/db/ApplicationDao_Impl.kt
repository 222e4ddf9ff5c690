/*
 * Stores and loads job application records in the `applications` SQLite table for the
 * ApplicationDao interface, turning each row into an ApplicationEntity and back. Writes use two
 * statement adapters built once in init. One inserts a row and returns its id; the other rewrites
 * every column of the row whose id matches. Insert, update, markSeen and deleteForUser run on a
 * writable connection inside a transaction. One-shot reads run on a read-only connection, while
 * the observe methods wrap their query in createFlow, which runs it again whenever the
 * `applications` table changes. The two enum columns are stored as constant-name text and
 * converted by private helpers, which throw on text they do not recognise.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.`data`.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements ApplicationDao for one RoomDatabase. Besides the database it holds only the two write
 * adapters, so every query reads whatever the table contains at the moment it runs.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ApplicationDao_Impl(
  __db: RoomDatabase,
) : ApplicationDao {
  /**
   * The database every method goes through. performSuspending and createFlow take it to obtain a
   * connection, and for flows to learn when `applications` has changed.
   */
  private val __db: RoomDatabase

  /**
   * Builds and binds the INSERT used by insert(). It is created once and shared by all calls; the
   * statement itself is prepared on whichever connection a call supplies.
   */
  private val __insertAdapterOfApplicationEntity: EntityInsertAdapter<ApplicationEntity>

  /**
   * Builds and binds the UPDATE used by update(). Its seventeen SET positions match the insert
   * adapter's column order, with one extra position for the WHERE id.
   */
  private val __updateAdapterOfApplicationEntity: EntityDeleteOrUpdateAdapter<ApplicationEntity>
  /**
   * Both adapters must exist before any write method is called, which is why they are assigned
   * here in the constructor rather than created lazily.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfApplicationEntity = object : EntityInsertAdapter<ApplicationEntity>() {
      // nullif(?, 0) turns a bound id of 0 into NULL. For an integer primary key SQLite then picks
      // the row id itself, while a nonzero id is inserted as given. For example, id 0 is bound as
      // 0, nullif gives NULL, and the new row gets the next free id. OR ABORT makes a constraint
      // violation, such as a repeated id, fail the statement with an exception.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `applications` (`id`,`userId`,`company`,`role`,`companyKey`,`roleKey`,`currentStatus`,`statusChangedAt`,`appliedAt`,`updatedAt`,`nextStep`,`hasUnseenUpdate`,`mergedIntoId`,`archivedAt`,`archiveReason`,`nextStepSetAt`,`nextStepExpiresAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder n receives the nth name in the column list above. Reordering either the list
      // or these bind calls without the other puts values into the wrong columns, and same-typed
      // neighbours such as company and role would not fail; they would simply be swapped.
      protected override fun bind(statement: SQLiteStatement, entity: ApplicationEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.company)
        statement.bindText(4, entity.role)
        statement.bindText(5, entity.companyKey)
        statement.bindText(6, entity.roleKey)
        // Status is written as the constant's name, e.g. INTERVIEW becomes "INTERVIEW". Readers
        // turn it back with the matching stringToEnum helper, so both helpers must stay in step.
        statement.bindText(7, __ApplicationStatus_enumToString(entity.currentStatus))
        statement.bindLong(8, entity.statusChangedAt)
        statement.bindLong(9, entity.appliedAt)
        statement.bindLong(10, entity.updatedAt)
        // A null next step is written as SQL NULL, not as empty text. The read paths test isNull
        // and give back null rather than a string.
        val _tmpNextStep: String? = entity.nextStep
        if (_tmpNextStep == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpNextStep)
        }
        // The boolean is stored as 1 or 0. Every reader in this class treats any nonzero integer
        // as true.
        val _tmp: Int = if (entity.hasUnseenUpdate) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        // A null mergedIntoId is what observeAll, observeByStatus, observeStatusCounts and
        // observeArchived require with IS NULL. Writing any value here hides the row from all four
        // of them.
        val _tmpMergedIntoId: Long? = entity.mergedIntoId
        if (_tmpMergedIntoId == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpMergedIntoId)
        }
        // A null archivedAt keeps the row in observeAll, observeByStatus and observeStatusCounts.
        // A non-null value moves it to observeArchived, which also sorts by this column.
        val _tmpArchivedAt: Long? = entity.archivedAt
        if (_tmpArchivedAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpArchivedAt)
        }
        // The archive reason is stored by constant name, like the status, and stays NULL when
        // there is no reason.
        val _tmpArchiveReason: ArchiveReason? = entity.archiveReason
        if (_tmpArchiveReason == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, __ArchiveReason_enumToString(_tmpArchiveReason))
        }
        val _tmpNextStepSetAt: Long? = entity.nextStepSetAt
        if (_tmpNextStepSetAt == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpNextStepSetAt)
        }
        val _tmpNextStepExpiresAt: Long? = entity.nextStepExpiresAt
        if (_tmpNextStepExpiresAt == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpNextStepExpiresAt)
        }
      }
    }
    // OR ABORT makes a constraint violation throw instead of being ignored. If no row has the
    // entity's id, zero rows change and no error is raised; update() returns Unit, so that count
    // does not reach the caller.
    this.__updateAdapterOfApplicationEntity = object : EntityDeleteOrUpdateAdapter<ApplicationEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `applications` SET `id` = ?,`userId` = ?,`company` = ?,`role` = ?,`companyKey` = ?,`roleKey` = ?,`currentStatus` = ?,`statusChangedAt` = ?,`appliedAt` = ?,`updatedAt` = ?,`nextStep` = ?,`hasUnseenUpdate` = ?,`mergedIntoId` = ?,`archivedAt` = ?,`archiveReason` = ?,`nextStepSetAt` = ?,`nextStepExpiresAt` = ? WHERE `id` = ?"

      // Positions 1 to 17 are bound exactly as in the insert adapter. Position 18 is the key in
      // the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: ApplicationEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.company)
        statement.bindText(4, entity.role)
        statement.bindText(5, entity.companyKey)
        statement.bindText(6, entity.roleKey)
        statement.bindText(7, __ApplicationStatus_enumToString(entity.currentStatus))
        statement.bindLong(8, entity.statusChangedAt)
        statement.bindLong(9, entity.appliedAt)
        statement.bindLong(10, entity.updatedAt)
        val _tmpNextStep: String? = entity.nextStep
        if (_tmpNextStep == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpNextStep)
        }
        val _tmp: Int = if (entity.hasUnseenUpdate) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        val _tmpMergedIntoId: Long? = entity.mergedIntoId
        if (_tmpMergedIntoId == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpMergedIntoId)
        }
        val _tmpArchivedAt: Long? = entity.archivedAt
        if (_tmpArchivedAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpArchivedAt)
        }
        val _tmpArchiveReason: ArchiveReason? = entity.archiveReason
        if (_tmpArchiveReason == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, __ArchiveReason_enumToString(_tmpArchiveReason))
        }
        val _tmpNextStepSetAt: Long? = entity.nextStepSetAt
        if (_tmpNextStepSetAt == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpNextStepSetAt)
        }
        val _tmpNextStepExpiresAt: Long? = entity.nextStepExpiresAt
        if (_tmpNextStepExpiresAt == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpNextStepExpiresAt)
        }
        // The WHERE key comes from the same entity.id that was bound at position 1. The id column
        // is therefore set to its own value, and this method cannot move a row to a new id.
        statement.bindLong(18, entity.id)
      }
    }
  }

  /**
   * Runs on a writable connection in a transaction and returns the row id SQLite reports for the
   * new row. When the entity had id 0, that return value is the freshly chosen id, and the caller
   * must use it because the passed entity still holds 0.
   */
  public override suspend fun insert(application: ApplicationEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfApplicationEntity.insertAndReturnId(_connection, application)
  }

  /**
   * Replaces every stored column of the row with the entity's values, so a field the caller left
   * unchanged in a copied entity keeps its old value, and a field set to null clears the column.
   */
  public override suspend fun update(application: ApplicationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfApplicationEntity.handle(_connection, application)
  }

  /**
   * Returns the row with this id, or null when no row matches. It reads on a read-only connection
   * outside a transaction, so it sees committed data at the time of the call.
   */
  public override suspend fun getById(id: Long): ApplicationEntity? {
    // SELECT * returns columns in table order. The code below therefore looks each column up by
    // name instead of relying on position.
    val _sql: String = "SELECT * FROM applications WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a lookup or an enum conversion throws, so
      // a failed read does not leave it open on the connection.
      try {
        var _argIndex: Int = 1
        // SQLite parameters are numbered from 1, so the single id placeholder is index 1.
        _stmt.bindLong(_argIndex, id)
        // getColumnIndexOrThrow finds each column in the result by name and throws if the column
        // is absent. A table missing any of these seventeen columns therefore fails here, before a
        // row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCompany: Int = getColumnIndexOrThrow(_stmt, "company")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfCompanyKey: Int = getColumnIndexOrThrow(_stmt, "companyKey")
        val _columnIndexOfRoleKey: Int = getColumnIndexOrThrow(_stmt, "roleKey")
        val _columnIndexOfCurrentStatus: Int = getColumnIndexOrThrow(_stmt, "currentStatus")
        val _columnIndexOfStatusChangedAt: Int = getColumnIndexOrThrow(_stmt, "statusChangedAt")
        val _columnIndexOfAppliedAt: Int = getColumnIndexOrThrow(_stmt, "appliedAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNextStep: Int = getColumnIndexOrThrow(_stmt, "nextStep")
        val _columnIndexOfHasUnseenUpdate: Int = getColumnIndexOrThrow(_stmt, "hasUnseenUpdate")
        val _columnIndexOfMergedIntoId: Int = getColumnIndexOrThrow(_stmt, "mergedIntoId")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _columnIndexOfArchiveReason: Int = getColumnIndexOrThrow(_stmt, "archiveReason")
        val _columnIndexOfNextStepSetAt: Int = getColumnIndexOrThrow(_stmt, "nextStepSetAt")
        val _columnIndexOfNextStepExpiresAt: Int = getColumnIndexOrThrow(_stmt, "nextStepExpiresAt")
        // Exactly one of the two branches below assigns this result, the entity when a row exists
        // and null otherwise.
        val _result: ApplicationEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCompany: String
          _tmpCompany = _stmt.getText(_columnIndexOfCompany)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpCompanyKey: String
          _tmpCompanyKey = _stmt.getText(_columnIndexOfCompanyKey)
          val _tmpRoleKey: String
          _tmpRoleKey = _stmt.getText(_columnIndexOfRoleKey)
          val _tmpCurrentStatus: ApplicationStatus
          // Unrecognised status text makes the helper throw IllegalArgumentException, which
          // propagates out of getById instead of returning a partial entity.
          _tmpCurrentStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfCurrentStatus))
          val _tmpStatusChangedAt: Long
          _tmpStatusChangedAt = _stmt.getLong(_columnIndexOfStatusChangedAt)
          val _tmpAppliedAt: Long
          _tmpAppliedAt = _stmt.getLong(_columnIndexOfAppliedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Reading NULL through getText or getLong does not give Kotlin null, so each nullable
          // column is checked with isNull first. That check is what lets a stored NULL come back
          // as null.
          val _tmpNextStep: String?
          if (_stmt.isNull(_columnIndexOfNextStep)) {
            _tmpNextStep = null
          } else {
            _tmpNextStep = _stmt.getText(_columnIndexOfNextStep)
          }
          val _tmpHasUnseenUpdate: Boolean
          val _tmp: Int
          // The stored integer is narrowed to Int and compared with zero. For example, 1 gives
          // true, 0 gives false, and any other nonzero value also gives true.
          _tmp = _stmt.getLong(_columnIndexOfHasUnseenUpdate).toInt()
          _tmpHasUnseenUpdate = _tmp != 0
          val _tmpMergedIntoId: Long?
          if (_stmt.isNull(_columnIndexOfMergedIntoId)) {
            _tmpMergedIntoId = null
          } else {
            _tmpMergedIntoId = _stmt.getLong(_columnIndexOfMergedIntoId)
          }
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          val _tmpArchiveReason: ArchiveReason?
          if (_stmt.isNull(_columnIndexOfArchiveReason)) {
            _tmpArchiveReason = null
          } else {
            // A non-null reason that is not one of the known names throws. A stored NULL skips the
            // conversion entirely and yields null.
            _tmpArchiveReason = __ArchiveReason_stringToEnum(_stmt.getText(_columnIndexOfArchiveReason))
          }
          val _tmpNextStepSetAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepSetAt)) {
            _tmpNextStepSetAt = null
          } else {
            _tmpNextStepSetAt = _stmt.getLong(_columnIndexOfNextStepSetAt)
          }
          val _tmpNextStepExpiresAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepExpiresAt)) {
            _tmpNextStepExpiresAt = null
          } else {
            _tmpNextStepExpiresAt = _stmt.getLong(_columnIndexOfNextStepExpiresAt)
          }
          // Arguments are passed by position in the constructor's parameter order. Swapping two
          // with the same type, such as the String company and role, would compile and quietly
          // exchange the values.
          _result = ApplicationEntity(_tmpId,_tmpUserId,_tmpCompany,_tmpRole,_tmpCompanyKey,_tmpRoleKey,_tmpCurrentStatus,_tmpStatusChangedAt,_tmpAppliedAt,_tmpUpdatedAt,_tmpNextStep,_tmpHasUnseenUpdate,_tmpMergedIntoId,_tmpArchivedAt,_tmpArchiveReason,_tmpNextStepSetAt,_tmpNextStepExpiresAt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        // Closing here returns the prepared statement's resources to the connection before
        // performSuspending releases it.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and mapping as getById, but returned as a Flow. Each collection runs the query, and
   * it runs again after every change to `applications`, emitting null while no row has this id.
   */
  public override fun observeById(id: Long): Flow<ApplicationEntity?> {
    val _sql: String = "SELECT * FROM applications WHERE id = ?"
    // Only writes to `applications` restart the query. Changes to other tables do not, and the
    // query itself runs outside a transaction.
    return createFlow(__db, false, arrayOf("applications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Column positions are resolved again on every run, because each emission prepares a new
        // statement.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCompany: Int = getColumnIndexOrThrow(_stmt, "company")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfCompanyKey: Int = getColumnIndexOrThrow(_stmt, "companyKey")
        val _columnIndexOfRoleKey: Int = getColumnIndexOrThrow(_stmt, "roleKey")
        val _columnIndexOfCurrentStatus: Int = getColumnIndexOrThrow(_stmt, "currentStatus")
        val _columnIndexOfStatusChangedAt: Int = getColumnIndexOrThrow(_stmt, "statusChangedAt")
        val _columnIndexOfAppliedAt: Int = getColumnIndexOrThrow(_stmt, "appliedAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNextStep: Int = getColumnIndexOrThrow(_stmt, "nextStep")
        val _columnIndexOfHasUnseenUpdate: Int = getColumnIndexOrThrow(_stmt, "hasUnseenUpdate")
        val _columnIndexOfMergedIntoId: Int = getColumnIndexOrThrow(_stmt, "mergedIntoId")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _columnIndexOfArchiveReason: Int = getColumnIndexOrThrow(_stmt, "archiveReason")
        val _columnIndexOfNextStepSetAt: Int = getColumnIndexOrThrow(_stmt, "nextStepSetAt")
        val _columnIndexOfNextStepExpiresAt: Int = getColumnIndexOrThrow(_stmt, "nextStepExpiresAt")
        val _result: ApplicationEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCompany: String
          _tmpCompany = _stmt.getText(_columnIndexOfCompany)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpCompanyKey: String
          _tmpCompanyKey = _stmt.getText(_columnIndexOfCompanyKey)
          val _tmpRoleKey: String
          _tmpRoleKey = _stmt.getText(_columnIndexOfRoleKey)
          val _tmpCurrentStatus: ApplicationStatus
          _tmpCurrentStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfCurrentStatus))
          val _tmpStatusChangedAt: Long
          _tmpStatusChangedAt = _stmt.getLong(_columnIndexOfStatusChangedAt)
          val _tmpAppliedAt: Long
          _tmpAppliedAt = _stmt.getLong(_columnIndexOfAppliedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNextStep: String?
          if (_stmt.isNull(_columnIndexOfNextStep)) {
            _tmpNextStep = null
          } else {
            _tmpNextStep = _stmt.getText(_columnIndexOfNextStep)
          }
          val _tmpHasUnseenUpdate: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasUnseenUpdate).toInt()
          _tmpHasUnseenUpdate = _tmp != 0
          val _tmpMergedIntoId: Long?
          if (_stmt.isNull(_columnIndexOfMergedIntoId)) {
            _tmpMergedIntoId = null
          } else {
            _tmpMergedIntoId = _stmt.getLong(_columnIndexOfMergedIntoId)
          }
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          val _tmpArchiveReason: ArchiveReason?
          if (_stmt.isNull(_columnIndexOfArchiveReason)) {
            _tmpArchiveReason = null
          } else {
            _tmpArchiveReason = __ArchiveReason_stringToEnum(_stmt.getText(_columnIndexOfArchiveReason))
          }
          val _tmpNextStepSetAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepSetAt)) {
            _tmpNextStepSetAt = null
          } else {
            _tmpNextStepSetAt = _stmt.getLong(_columnIndexOfNextStepSetAt)
          }
          val _tmpNextStepExpiresAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepExpiresAt)) {
            _tmpNextStepExpiresAt = null
          } else {
            _tmpNextStepExpiresAt = _stmt.getLong(_columnIndexOfNextStepExpiresAt)
          }
          _result = ApplicationEntity(_tmpId,_tmpUserId,_tmpCompany,_tmpRole,_tmpCompanyKey,_tmpRoleKey,_tmpCurrentStatus,_tmpStatusChangedAt,_tmpAppliedAt,_tmpUpdatedAt,_tmpNextStep,_tmpHasUnseenUpdate,_tmpMergedIntoId,_tmpArchivedAt,_tmpArchiveReason,_tmpNextStepSetAt,_tmpNextStepExpiresAt)
        } else {
          _result = null
        }
        // The value returned from the block is what the flow emits for this run, null included.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one of the user's rows by the two key columns, regardless of whether it is merged or
   * archived. It returns null when nothing matches.
   */
  public override suspend fun find(
    userId: String,
    companyKey: String,
    roleKey: String,
  ): ApplicationEntity? {
    // All three values are compared with = on the stored text. With LIMIT 1 and no ORDER BY, the
    // query does not say which row comes back when more than one matches.
    val _sql: String = "SELECT * FROM applications WHERE userId = ? AND companyKey = ? AND roleKey = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholders are bound in the order they appear in the SQL: userId at 1, companyKey at
        // 2, roleKey at 3. Changing the WHERE order requires changing these indices to match.
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, companyKey)
        _argIndex = 3
        _stmt.bindText(_argIndex, roleKey)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCompany: Int = getColumnIndexOrThrow(_stmt, "company")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfCompanyKey: Int = getColumnIndexOrThrow(_stmt, "companyKey")
        val _columnIndexOfRoleKey: Int = getColumnIndexOrThrow(_stmt, "roleKey")
        val _columnIndexOfCurrentStatus: Int = getColumnIndexOrThrow(_stmt, "currentStatus")
        val _columnIndexOfStatusChangedAt: Int = getColumnIndexOrThrow(_stmt, "statusChangedAt")
        val _columnIndexOfAppliedAt: Int = getColumnIndexOrThrow(_stmt, "appliedAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNextStep: Int = getColumnIndexOrThrow(_stmt, "nextStep")
        val _columnIndexOfHasUnseenUpdate: Int = getColumnIndexOrThrow(_stmt, "hasUnseenUpdate")
        val _columnIndexOfMergedIntoId: Int = getColumnIndexOrThrow(_stmt, "mergedIntoId")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _columnIndexOfArchiveReason: Int = getColumnIndexOrThrow(_stmt, "archiveReason")
        val _columnIndexOfNextStepSetAt: Int = getColumnIndexOrThrow(_stmt, "nextStepSetAt")
        val _columnIndexOfNextStepExpiresAt: Int = getColumnIndexOrThrow(_stmt, "nextStepExpiresAt")
        val _result: ApplicationEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCompany: String
          _tmpCompany = _stmt.getText(_columnIndexOfCompany)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpCompanyKey: String
          _tmpCompanyKey = _stmt.getText(_columnIndexOfCompanyKey)
          val _tmpRoleKey: String
          _tmpRoleKey = _stmt.getText(_columnIndexOfRoleKey)
          val _tmpCurrentStatus: ApplicationStatus
          _tmpCurrentStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfCurrentStatus))
          val _tmpStatusChangedAt: Long
          _tmpStatusChangedAt = _stmt.getLong(_columnIndexOfStatusChangedAt)
          val _tmpAppliedAt: Long
          _tmpAppliedAt = _stmt.getLong(_columnIndexOfAppliedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNextStep: String?
          if (_stmt.isNull(_columnIndexOfNextStep)) {
            _tmpNextStep = null
          } else {
            _tmpNextStep = _stmt.getText(_columnIndexOfNextStep)
          }
          val _tmpHasUnseenUpdate: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasUnseenUpdate).toInt()
          _tmpHasUnseenUpdate = _tmp != 0
          val _tmpMergedIntoId: Long?
          if (_stmt.isNull(_columnIndexOfMergedIntoId)) {
            _tmpMergedIntoId = null
          } else {
            _tmpMergedIntoId = _stmt.getLong(_columnIndexOfMergedIntoId)
          }
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          val _tmpArchiveReason: ArchiveReason?
          if (_stmt.isNull(_columnIndexOfArchiveReason)) {
            _tmpArchiveReason = null
          } else {
            _tmpArchiveReason = __ArchiveReason_stringToEnum(_stmt.getText(_columnIndexOfArchiveReason))
          }
          val _tmpNextStepSetAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepSetAt)) {
            _tmpNextStepSetAt = null
          } else {
            _tmpNextStepSetAt = _stmt.getLong(_columnIndexOfNextStepSetAt)
          }
          val _tmpNextStepExpiresAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepExpiresAt)) {
            _tmpNextStepExpiresAt = null
          } else {
            _tmpNextStepExpiresAt = _stmt.getLong(_columnIndexOfNextStepExpiresAt)
          }
          _result = ApplicationEntity(_tmpId,_tmpUserId,_tmpCompany,_tmpRole,_tmpCompanyKey,_tmpRoleKey,_tmpCurrentStatus,_tmpStatusChangedAt,_tmpAppliedAt,_tmpUpdatedAt,_tmpNextStep,_tmpHasUnseenUpdate,_tmpMergedIntoId,_tmpArchivedAt,_tmpArchiveReason,_tmpNextStepSetAt,_tmpNextStepExpiresAt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the user's rows that are neither merged nor archived, newest updatedAt first. Rows
   * sharing the same updatedAt have no order fixed by the query.
   */
  public override fun observeAll(userId: String): Flow<List<ApplicationEntity>> {
    // Both IS NULL filters must hold, so a row that is merged and also archived appears neither
    // here nor in observeArchived.
    val _sql: String = "SELECT * FROM applications WHERE userId = ? AND mergedIntoId IS NULL AND archivedAt IS NULL ORDER BY updatedAt DESC"
    return createFlow(__db, false, arrayOf("applications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCompany: Int = getColumnIndexOrThrow(_stmt, "company")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfCompanyKey: Int = getColumnIndexOrThrow(_stmt, "companyKey")
        val _columnIndexOfRoleKey: Int = getColumnIndexOrThrow(_stmt, "roleKey")
        val _columnIndexOfCurrentStatus: Int = getColumnIndexOrThrow(_stmt, "currentStatus")
        val _columnIndexOfStatusChangedAt: Int = getColumnIndexOrThrow(_stmt, "statusChangedAt")
        val _columnIndexOfAppliedAt: Int = getColumnIndexOrThrow(_stmt, "appliedAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNextStep: Int = getColumnIndexOrThrow(_stmt, "nextStep")
        val _columnIndexOfHasUnseenUpdate: Int = getColumnIndexOrThrow(_stmt, "hasUnseenUpdate")
        val _columnIndexOfMergedIntoId: Int = getColumnIndexOrThrow(_stmt, "mergedIntoId")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _columnIndexOfArchiveReason: Int = getColumnIndexOrThrow(_stmt, "archiveReason")
        val _columnIndexOfNextStepSetAt: Int = getColumnIndexOrThrow(_stmt, "nextStepSetAt")
        val _columnIndexOfNextStepExpiresAt: Int = getColumnIndexOrThrow(_stmt, "nextStepExpiresAt")
        // A user with no matching rows produces an empty list, not null, so collectors always
        // receive a list.
        val _result: MutableList<ApplicationEntity> = mutableListOf()
        // The loop steps until step() returns false, mapping one entity per row in the order the
        // query produced.
        while (_stmt.step()) {
          val _item: ApplicationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCompany: String
          _tmpCompany = _stmt.getText(_columnIndexOfCompany)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpCompanyKey: String
          _tmpCompanyKey = _stmt.getText(_columnIndexOfCompanyKey)
          val _tmpRoleKey: String
          _tmpRoleKey = _stmt.getText(_columnIndexOfRoleKey)
          val _tmpCurrentStatus: ApplicationStatus
          _tmpCurrentStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfCurrentStatus))
          val _tmpStatusChangedAt: Long
          _tmpStatusChangedAt = _stmt.getLong(_columnIndexOfStatusChangedAt)
          val _tmpAppliedAt: Long
          _tmpAppliedAt = _stmt.getLong(_columnIndexOfAppliedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNextStep: String?
          if (_stmt.isNull(_columnIndexOfNextStep)) {
            _tmpNextStep = null
          } else {
            _tmpNextStep = _stmt.getText(_columnIndexOfNextStep)
          }
          val _tmpHasUnseenUpdate: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasUnseenUpdate).toInt()
          _tmpHasUnseenUpdate = _tmp != 0
          val _tmpMergedIntoId: Long?
          if (_stmt.isNull(_columnIndexOfMergedIntoId)) {
            _tmpMergedIntoId = null
          } else {
            _tmpMergedIntoId = _stmt.getLong(_columnIndexOfMergedIntoId)
          }
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          val _tmpArchiveReason: ArchiveReason?
          if (_stmt.isNull(_columnIndexOfArchiveReason)) {
            _tmpArchiveReason = null
          } else {
            _tmpArchiveReason = __ArchiveReason_stringToEnum(_stmt.getText(_columnIndexOfArchiveReason))
          }
          val _tmpNextStepSetAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepSetAt)) {
            _tmpNextStepSetAt = null
          } else {
            _tmpNextStepSetAt = _stmt.getLong(_columnIndexOfNextStepSetAt)
          }
          val _tmpNextStepExpiresAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepExpiresAt)) {
            _tmpNextStepExpiresAt = null
          } else {
            _tmpNextStepExpiresAt = _stmt.getLong(_columnIndexOfNextStepExpiresAt)
          }
          // Same positional constructor call as the single-row readers. All of them must change
          // together if the constructor's parameters change.
          _item = ApplicationEntity(_tmpId,_tmpUserId,_tmpCompany,_tmpRole,_tmpCompanyKey,_tmpRoleKey,_tmpCurrentStatus,_tmpStatusChangedAt,_tmpAppliedAt,_tmpUpdatedAt,_tmpNextStep,_tmpHasUnseenUpdate,_tmpMergedIntoId,_tmpArchivedAt,_tmpArchiveReason,_tmpNextStepSetAt,_tmpNextStepExpiresAt)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row the user owns, including merged and archived ones, with no ORDER BY, so the
   * list order is not defined by the query.
   */
  public override suspend fun allForUser(userId: String): List<ApplicationEntity> {
    val _sql: String = "SELECT * FROM applications WHERE userId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCompany: Int = getColumnIndexOrThrow(_stmt, "company")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfCompanyKey: Int = getColumnIndexOrThrow(_stmt, "companyKey")
        val _columnIndexOfRoleKey: Int = getColumnIndexOrThrow(_stmt, "roleKey")
        val _columnIndexOfCurrentStatus: Int = getColumnIndexOrThrow(_stmt, "currentStatus")
        val _columnIndexOfStatusChangedAt: Int = getColumnIndexOrThrow(_stmt, "statusChangedAt")
        val _columnIndexOfAppliedAt: Int = getColumnIndexOrThrow(_stmt, "appliedAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNextStep: Int = getColumnIndexOrThrow(_stmt, "nextStep")
        val _columnIndexOfHasUnseenUpdate: Int = getColumnIndexOrThrow(_stmt, "hasUnseenUpdate")
        val _columnIndexOfMergedIntoId: Int = getColumnIndexOrThrow(_stmt, "mergedIntoId")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _columnIndexOfArchiveReason: Int = getColumnIndexOrThrow(_stmt, "archiveReason")
        val _columnIndexOfNextStepSetAt: Int = getColumnIndexOrThrow(_stmt, "nextStepSetAt")
        val _columnIndexOfNextStepExpiresAt: Int = getColumnIndexOrThrow(_stmt, "nextStepExpiresAt")
        val _result: MutableList<ApplicationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ApplicationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCompany: String
          _tmpCompany = _stmt.getText(_columnIndexOfCompany)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpCompanyKey: String
          _tmpCompanyKey = _stmt.getText(_columnIndexOfCompanyKey)
          val _tmpRoleKey: String
          _tmpRoleKey = _stmt.getText(_columnIndexOfRoleKey)
          val _tmpCurrentStatus: ApplicationStatus
          _tmpCurrentStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfCurrentStatus))
          val _tmpStatusChangedAt: Long
          _tmpStatusChangedAt = _stmt.getLong(_columnIndexOfStatusChangedAt)
          val _tmpAppliedAt: Long
          _tmpAppliedAt = _stmt.getLong(_columnIndexOfAppliedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNextStep: String?
          if (_stmt.isNull(_columnIndexOfNextStep)) {
            _tmpNextStep = null
          } else {
            _tmpNextStep = _stmt.getText(_columnIndexOfNextStep)
          }
          val _tmpHasUnseenUpdate: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasUnseenUpdate).toInt()
          _tmpHasUnseenUpdate = _tmp != 0
          val _tmpMergedIntoId: Long?
          if (_stmt.isNull(_columnIndexOfMergedIntoId)) {
            _tmpMergedIntoId = null
          } else {
            _tmpMergedIntoId = _stmt.getLong(_columnIndexOfMergedIntoId)
          }
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          val _tmpArchiveReason: ArchiveReason?
          if (_stmt.isNull(_columnIndexOfArchiveReason)) {
            _tmpArchiveReason = null
          } else {
            _tmpArchiveReason = __ArchiveReason_stringToEnum(_stmt.getText(_columnIndexOfArchiveReason))
          }
          val _tmpNextStepSetAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepSetAt)) {
            _tmpNextStepSetAt = null
          } else {
            _tmpNextStepSetAt = _stmt.getLong(_columnIndexOfNextStepSetAt)
          }
          val _tmpNextStepExpiresAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepExpiresAt)) {
            _tmpNextStepExpiresAt = null
          } else {
            _tmpNextStepExpiresAt = _stmt.getLong(_columnIndexOfNextStepExpiresAt)
          }
          _item = ApplicationEntity(_tmpId,_tmpUserId,_tmpCompany,_tmpRole,_tmpCompanyKey,_tmpRoleKey,_tmpCurrentStatus,_tmpStatusChangedAt,_tmpAppliedAt,_tmpUpdatedAt,_tmpNextStep,_tmpHasUnseenUpdate,_tmpMergedIntoId,_tmpArchivedAt,_tmpArchiveReason,_tmpNextStepSetAt,_tmpNextStepExpiresAt)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts all of the user's rows, merged and archived ones included, which can exceed the total
   * shown by observeStatusCounts.
   */
  public override suspend fun countForUser(userId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM applications WHERE userId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: Int
        // A COUNT(*) without GROUP BY yields one row even when nothing matches. For a user with no
        // rows that row holds 0.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read by position, since the select list has only one column, and narrowed
          // from Long to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Fallback in case no row comes back; the result is then 0, matching an empty count.
          _result = 0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like observeAll, restricted to one status: active rows with that status, newest updatedAt
   * first.
   */
  public override fun observeByStatus(userId: String, status: ApplicationStatus):
      Flow<List<ApplicationEntity>> {
    val _sql: String = "SELECT * FROM applications WHERE userId = ? AND currentStatus = ? AND mergedIntoId IS NULL AND archivedAt IS NULL ORDER BY updatedAt DESC"
    return createFlow(__db, false, arrayOf("applications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        // The status is bound through the same name helper the writers use, so the comparison
        // matches stored text exactly; e.g. OFFER binds "OFFER".
        _stmt.bindText(_argIndex, __ApplicationStatus_enumToString(status))
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCompany: Int = getColumnIndexOrThrow(_stmt, "company")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfCompanyKey: Int = getColumnIndexOrThrow(_stmt, "companyKey")
        val _columnIndexOfRoleKey: Int = getColumnIndexOrThrow(_stmt, "roleKey")
        val _columnIndexOfCurrentStatus: Int = getColumnIndexOrThrow(_stmt, "currentStatus")
        val _columnIndexOfStatusChangedAt: Int = getColumnIndexOrThrow(_stmt, "statusChangedAt")
        val _columnIndexOfAppliedAt: Int = getColumnIndexOrThrow(_stmt, "appliedAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNextStep: Int = getColumnIndexOrThrow(_stmt, "nextStep")
        val _columnIndexOfHasUnseenUpdate: Int = getColumnIndexOrThrow(_stmt, "hasUnseenUpdate")
        val _columnIndexOfMergedIntoId: Int = getColumnIndexOrThrow(_stmt, "mergedIntoId")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _columnIndexOfArchiveReason: Int = getColumnIndexOrThrow(_stmt, "archiveReason")
        val _columnIndexOfNextStepSetAt: Int = getColumnIndexOrThrow(_stmt, "nextStepSetAt")
        val _columnIndexOfNextStepExpiresAt: Int = getColumnIndexOrThrow(_stmt, "nextStepExpiresAt")
        val _result: MutableList<ApplicationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ApplicationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCompany: String
          _tmpCompany = _stmt.getText(_columnIndexOfCompany)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpCompanyKey: String
          _tmpCompanyKey = _stmt.getText(_columnIndexOfCompanyKey)
          val _tmpRoleKey: String
          _tmpRoleKey = _stmt.getText(_columnIndexOfRoleKey)
          val _tmpCurrentStatus: ApplicationStatus
          _tmpCurrentStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfCurrentStatus))
          val _tmpStatusChangedAt: Long
          _tmpStatusChangedAt = _stmt.getLong(_columnIndexOfStatusChangedAt)
          val _tmpAppliedAt: Long
          _tmpAppliedAt = _stmt.getLong(_columnIndexOfAppliedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNextStep: String?
          if (_stmt.isNull(_columnIndexOfNextStep)) {
            _tmpNextStep = null
          } else {
            _tmpNextStep = _stmt.getText(_columnIndexOfNextStep)
          }
          val _tmpHasUnseenUpdate: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasUnseenUpdate).toInt()
          _tmpHasUnseenUpdate = _tmp != 0
          val _tmpMergedIntoId: Long?
          if (_stmt.isNull(_columnIndexOfMergedIntoId)) {
            _tmpMergedIntoId = null
          } else {
            _tmpMergedIntoId = _stmt.getLong(_columnIndexOfMergedIntoId)
          }
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          val _tmpArchiveReason: ArchiveReason?
          if (_stmt.isNull(_columnIndexOfArchiveReason)) {
            _tmpArchiveReason = null
          } else {
            _tmpArchiveReason = __ArchiveReason_stringToEnum(_stmt.getText(_columnIndexOfArchiveReason))
          }
          val _tmpNextStepSetAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepSetAt)) {
            _tmpNextStepSetAt = null
          } else {
            _tmpNextStepSetAt = _stmt.getLong(_columnIndexOfNextStepSetAt)
          }
          val _tmpNextStepExpiresAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepExpiresAt)) {
            _tmpNextStepExpiresAt = null
          } else {
            _tmpNextStepExpiresAt = _stmt.getLong(_columnIndexOfNextStepExpiresAt)
          }
          _item = ApplicationEntity(_tmpId,_tmpUserId,_tmpCompany,_tmpRole,_tmpCompanyKey,_tmpRoleKey,_tmpCurrentStatus,_tmpStatusChangedAt,_tmpAppliedAt,_tmpUpdatedAt,_tmpNextStep,_tmpHasUnseenUpdate,_tmpMergedIntoId,_tmpArchivedAt,_tmpArchiveReason,_tmpNextStepSetAt,_tmpNextStepExpiresAt)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits one StatusCount per status present among the user's active rows. A status with no rows
   * is missing from the list rather than counted as 0.
   */
  public override fun observeStatusCounts(userId: String): Flow<List<StatusCount>> {
    // Grouping has no ORDER BY, so list order is not fixed. For example, two APPLIED rows and one
    // OFFER row give entries for APPLIED with 2 and OFFER with 1, in no guaranteed order.
    val _sql: String = "SELECT currentStatus, COUNT(*) AS count FROM applications WHERE userId = ? AND mergedIntoId IS NULL AND archivedAt IS NULL GROUP BY currentStatus"
    return createFlow(__db, false, arrayOf("applications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: MutableList<StatusCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: StatusCount
          // Columns are read by position, 0 for currentStatus and 1 for the count, which matches
          // the fixed select list. Reordering that list would break this mapping.
          _item = StatusCount(__ApplicationStatus_stringToEnum(_stmt.getText(0)),
              _stmt.getLong(1).toInt())
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the user's archived rows that are not merged, with the most recent archivedAt first.
   */
  public override fun observeArchived(userId: String): Flow<List<ApplicationEntity>> {
    val _sql: String = "SELECT * FROM applications WHERE userId = ? AND mergedIntoId IS NULL AND archivedAt IS NOT NULL ORDER BY archivedAt DESC"
    return createFlow(__db, false, arrayOf("applications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCompany: Int = getColumnIndexOrThrow(_stmt, "company")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfCompanyKey: Int = getColumnIndexOrThrow(_stmt, "companyKey")
        val _columnIndexOfRoleKey: Int = getColumnIndexOrThrow(_stmt, "roleKey")
        val _columnIndexOfCurrentStatus: Int = getColumnIndexOrThrow(_stmt, "currentStatus")
        val _columnIndexOfStatusChangedAt: Int = getColumnIndexOrThrow(_stmt, "statusChangedAt")
        val _columnIndexOfAppliedAt: Int = getColumnIndexOrThrow(_stmt, "appliedAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNextStep: Int = getColumnIndexOrThrow(_stmt, "nextStep")
        val _columnIndexOfHasUnseenUpdate: Int = getColumnIndexOrThrow(_stmt, "hasUnseenUpdate")
        val _columnIndexOfMergedIntoId: Int = getColumnIndexOrThrow(_stmt, "mergedIntoId")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archivedAt")
        val _columnIndexOfArchiveReason: Int = getColumnIndexOrThrow(_stmt, "archiveReason")
        val _columnIndexOfNextStepSetAt: Int = getColumnIndexOrThrow(_stmt, "nextStepSetAt")
        val _columnIndexOfNextStepExpiresAt: Int = getColumnIndexOrThrow(_stmt, "nextStepExpiresAt")
        val _result: MutableList<ApplicationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ApplicationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCompany: String
          _tmpCompany = _stmt.getText(_columnIndexOfCompany)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpCompanyKey: String
          _tmpCompanyKey = _stmt.getText(_columnIndexOfCompanyKey)
          val _tmpRoleKey: String
          _tmpRoleKey = _stmt.getText(_columnIndexOfRoleKey)
          val _tmpCurrentStatus: ApplicationStatus
          _tmpCurrentStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfCurrentStatus))
          val _tmpStatusChangedAt: Long
          _tmpStatusChangedAt = _stmt.getLong(_columnIndexOfStatusChangedAt)
          val _tmpAppliedAt: Long
          _tmpAppliedAt = _stmt.getLong(_columnIndexOfAppliedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNextStep: String?
          if (_stmt.isNull(_columnIndexOfNextStep)) {
            _tmpNextStep = null
          } else {
            _tmpNextStep = _stmt.getText(_columnIndexOfNextStep)
          }
          val _tmpHasUnseenUpdate: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasUnseenUpdate).toInt()
          _tmpHasUnseenUpdate = _tmp != 0
          val _tmpMergedIntoId: Long?
          if (_stmt.isNull(_columnIndexOfMergedIntoId)) {
            _tmpMergedIntoId = null
          } else {
            _tmpMergedIntoId = _stmt.getLong(_columnIndexOfMergedIntoId)
          }
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          val _tmpArchiveReason: ArchiveReason?
          if (_stmt.isNull(_columnIndexOfArchiveReason)) {
            _tmpArchiveReason = null
          } else {
            _tmpArchiveReason = __ArchiveReason_stringToEnum(_stmt.getText(_columnIndexOfArchiveReason))
          }
          val _tmpNextStepSetAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepSetAt)) {
            _tmpNextStepSetAt = null
          } else {
            _tmpNextStepSetAt = _stmt.getLong(_columnIndexOfNextStepSetAt)
          }
          val _tmpNextStepExpiresAt: Long?
          if (_stmt.isNull(_columnIndexOfNextStepExpiresAt)) {
            _tmpNextStepExpiresAt = null
          } else {
            _tmpNextStepExpiresAt = _stmt.getLong(_columnIndexOfNextStepExpiresAt)
          }
          _item = ApplicationEntity(_tmpId,_tmpUserId,_tmpCompany,_tmpRole,_tmpCompanyKey,_tmpRoleKey,_tmpCurrentStatus,_tmpStatusChangedAt,_tmpAppliedAt,_tmpUpdatedAt,_tmpNextStep,_tmpHasUnseenUpdate,_tmpMergedIntoId,_tmpArchivedAt,_tmpArchiveReason,_tmpNextStepSetAt,_tmpNextStepExpiresAt)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears the unseen flag for one row inside a write transaction. An id with no row changes
   * nothing and raises no error, and because the table changes, open flows on `applications` run
   * their queries again.
   */
  public override suspend fun markSeen(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE applications SET hasUnseenUpdate = 0 WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // A single step executes the UPDATE; it returns no rows, so the result of step is not
      // needed.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every row owned by the user, merged and archived ones included, in one statement
   * inside a write transaction.
   */
  public override suspend fun deleteForUser(userId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM applications WHERE userId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      // A single step runs the DELETE. Active flows for this user then emit empty results.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps each status to the exact text stored in currentStatus. Renaming a constant changes the
   * text for new writes, and rows already holding the old text would then fail to read.
   */
  private fun __ApplicationStatus_enumToString(_value: ApplicationStatus): String = when (_value) {
    ApplicationStatus.APPLIED -> "APPLIED"
    ApplicationStatus.IN_REVIEW -> "IN_REVIEW"
    ApplicationStatus.INTERVIEW -> "INTERVIEW"
    ApplicationStatus.OFFER -> "OFFER"
    ApplicationStatus.REJECTED -> "REJECTED"
    ApplicationStatus.WITHDRAWN -> "WITHDRAWN"
  }

  /**
   * Same scheme for the archive reason: the stored text is the constant's name.
   */
  private fun __ArchiveReason_enumToString(_value: ArchiveReason): String = when (_value) {
    ArchiveReason.DUPLICATE -> "DUPLICATE"
    ArchiveReason.NOT_RELEVANT -> "NOT_RELEVANT"
    ArchiveReason.OTHER -> "OTHER"
  }

  /**
   * The reverse of the status mapping, matched exactly and case-sensitively. For example,
   * "applied" or an empty string throws IllegalArgumentException, which fails the whole read that
   * hit it.
   */
  private fun __ApplicationStatus_stringToEnum(_value: String): ApplicationStatus = when (_value) {
    "APPLIED" -> ApplicationStatus.APPLIED
    "IN_REVIEW" -> ApplicationStatus.IN_REVIEW
    "INTERVIEW" -> ApplicationStatus.INTERVIEW
    "OFFER" -> ApplicationStatus.OFFER
    "REJECTED" -> ApplicationStatus.REJECTED
    "WITHDRAWN" -> ApplicationStatus.WITHDRAWN
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * The reverse of the archive-reason mapping. It is only reached for non-null column values, and
   * unknown text throws like the status helper.
   */
  private fun __ArchiveReason_stringToEnum(_value: String): ArchiveReason = when (_value) {
    "DUPLICATE" -> ArchiveReason.DUPLICATE
    "NOT_RELEVANT" -> ArchiveReason.NOT_RELEVANT
    "OTHER" -> ArchiveReason.OTHER
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Reports the type converters this DAO requires. The list is empty because both enums are
   * converted by the private helpers above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
