/*
 * Persists email accounts in the `email_accounts` SQLite table through Room and turns each row
 * back into an EmailAccountEntity. Every write goes through performSuspending on a writable
 * connection inside a transaction, and every one-shot read uses a read-only connection without
 * one. observeForUser instead returns a Flow that reruns its query whenever Room reports a change
 * to `email_accounts`. Whole-row inserts and updates go through two adapters built once in init,
 * while the mark and delete methods run small statements that touch only chosen columns. Both
 * enums are stored as their constant names in text and parsed back by exact match, so any other
 * stored text makes a read throw.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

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
 * Implements EmailAccountDao against the one RoomDatabase given to the constructor, and every
 * method borrows its connection from that database.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "NAME_SHADOWING")
public class EmailAccountDao_Impl(
  __db: RoomDatabase,
) : EmailAccountDao {
  /**
   * Every query and write in this class runs against this database, which is set once in init and
   * never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Prepared for whole-row inserts; with INSERT OR ABORT, a row whose id or other constrained
   * value already exists makes the insert throw instead of replacing the stored row.
   */
  private val __insertAdapterOfEmailAccountEntity: EntityInsertAdapter<EmailAccountEntity>

  /**
   * Prepared for whole-row updates keyed by id; insert and update bind the same ten columns in the
   * same order.
   */
  private val __updateAdapterOfEmailAccountEntity: EntityDeleteOrUpdateAdapter<EmailAccountEntity>
  init {
    this.__db = __db
    // The column list in the query and the bind indices 1 to 10 must stay in step; adding a column
    // to EmailAccountEntity means changing the SQL, both bind methods and every read below.
    this.__insertAdapterOfEmailAccountEntity = object : EntityInsertAdapter<EmailAccountEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `email_accounts` (`id`,`userId`,`provider`,`providerAccountId`,`emailAddress`,`status`,`connectedAt`,`mailAccessGrantedAt`,`lastSyncAt`,`mailAccessRevokedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Binds one entity into the prepared insert, writing the three optional timestamps as SQL
      // NULL when absent so that reads can tell "not set" from zero.
      protected override fun bind(statement: SQLiteStatement, entity: EmailAccountEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        // The provider is stored by name, so EmailProvider.OUTLOOK becomes the text "OUTLOOK" in
        // column 3.
        statement.bindText(3, __EmailProvider_enumToString(entity.provider))
        statement.bindText(4, entity.providerAccountId)
        statement.bindText(5, entity.emailAddress)
        statement.bindText(6, __EmailAccountStatus_enumToString(entity.status))
        statement.bindLong(7, entity.connectedAt)
        // A null grant time binds NULL rather than a number, which is what lets
        // markMailAccessGranted's `IS NULL` test match the row later.
        val _tmpMailAccessGrantedAt: Long? = entity.mailAccessGrantedAt
        if (_tmpMailAccessGrantedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpMailAccessGrantedAt)
        }
        val _tmpLastSyncAt: Long? = entity.lastSyncAt
        if (_tmpLastSyncAt == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLastSyncAt)
        }
        val _tmpMailAccessRevokedAt: Long? = entity.mailAccessRevokedAt
        if (_tmpMailAccessRevokedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpMailAccessRevokedAt)
        }
      }
    }
    // The update writes all ten columns, id included, and finds the row through the extra eleventh
    // parameter.
    this.__updateAdapterOfEmailAccountEntity = object :
        EntityDeleteOrUpdateAdapter<EmailAccountEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `email_accounts` SET `id` = ?,`userId` = ?,`provider` = ?,`providerAccountId` = ?,`emailAddress` = ?,`status` = ?,`connectedAt` = ?,`mailAccessGrantedAt` = ?,`lastSyncAt` = ?,`mailAccessRevokedAt` = ? WHERE `id` = ?"

      // Binds the same values as the insert for parameters 1 to 10; the row's key is then bound a
      // second time for the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: EmailAccountEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, __EmailProvider_enumToString(entity.provider))
        statement.bindText(4, entity.providerAccountId)
        statement.bindText(5, entity.emailAddress)
        statement.bindText(6, __EmailAccountStatus_enumToString(entity.status))
        statement.bindLong(7, entity.connectedAt)
        val _tmpMailAccessGrantedAt: Long? = entity.mailAccessGrantedAt
        if (_tmpMailAccessGrantedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpMailAccessGrantedAt)
        }
        val _tmpLastSyncAt: Long? = entity.lastSyncAt
        if (_tmpLastSyncAt == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLastSyncAt)
        }
        val _tmpMailAccessRevokedAt: Long? = entity.mailAccessRevokedAt
        if (_tmpMailAccessRevokedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpMailAccessRevokedAt)
        }
        // The WHERE id and the SET id both come from entity.id, so an update never moves a row to
        // a new key; an entity whose id is not stored changes no rows and raises no error.
        statement.bindText(11, entity.id)
      }
    }
  }

  /**
   * Inserts one full row in a write transaction; a constraint clash surfaces as an exception from
   * this suspend call.
   */
  public override suspend fun insert(account: EmailAccountEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfEmailAccountEntity.insert(_connection, account)
  }

  /**
   * Replaces every column of the row whose id matches account.id, in a write transaction; nullable
   * timestamps set to null in the entity are written back as NULL.
   */
  public override suspend fun update(account: EmailAccountEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfEmailAccountEntity.handle(_connection, account)
  }

  /**
   * Returns the row with this id, or null when none exists, using a read-only connection with no
   * transaction.
   */
  public override suspend fun getById(id: String): EmailAccountEntity? {
    val _sql: String = "SELECT * FROM email_accounts WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Columns are looked up by name rather than by position, so the order of `SELECT *` does
        // not matter, but a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfProviderAccountId: Int = getColumnIndexOrThrow(_stmt, "providerAccountId")
        val _columnIndexOfEmailAddress: Int = getColumnIndexOrThrow(_stmt, "emailAddress")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfConnectedAt: Int = getColumnIndexOrThrow(_stmt, "connectedAt")
        val _columnIndexOfMailAccessGrantedAt: Int = getColumnIndexOrThrow(_stmt,
            "mailAccessGrantedAt")
        val _columnIndexOfLastSyncAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncAt")
        val _columnIndexOfMailAccessRevokedAt: Int = getColumnIndexOrThrow(_stmt,
            "mailAccessRevokedAt")
        val _result: EmailAccountEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpProvider: EmailProvider
          // Text that is not one of the four provider names throws IllegalArgumentException here
          // and fails the whole call.
          _tmpProvider = __EmailProvider_stringToEnum(_stmt.getText(_columnIndexOfProvider))
          val _tmpProviderAccountId: String
          _tmpProviderAccountId = _stmt.getText(_columnIndexOfProviderAccountId)
          val _tmpEmailAddress: String
          _tmpEmailAddress = _stmt.getText(_columnIndexOfEmailAddress)
          val _tmpStatus: EmailAccountStatus
          _tmpStatus = __EmailAccountStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpConnectedAt: Long
          _tmpConnectedAt = _stmt.getLong(_columnIndexOfConnectedAt)
          val _tmpMailAccessGrantedAt: Long?
          if (_stmt.isNull(_columnIndexOfMailAccessGrantedAt)) {
            _tmpMailAccessGrantedAt = null
          } else {
            _tmpMailAccessGrantedAt = _stmt.getLong(_columnIndexOfMailAccessGrantedAt)
          }
          val _tmpLastSyncAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSyncAt)) {
            _tmpLastSyncAt = null
          } else {
            _tmpLastSyncAt = _stmt.getLong(_columnIndexOfLastSyncAt)
          }
          val _tmpMailAccessRevokedAt: Long?
          if (_stmt.isNull(_columnIndexOfMailAccessRevokedAt)) {
            _tmpMailAccessRevokedAt = null
          } else {
            _tmpMailAccessRevokedAt = _stmt.getLong(_columnIndexOfMailAccessRevokedAt)
          }
          _result =
              EmailAccountEntity(_tmpId,_tmpUserId,_tmpProvider,_tmpProviderAccountId,_tmpEmailAddress,_tmpStatus,_tmpConnectedAt,_tmpMailAccessGrantedAt,_tmpLastSyncAt,_tmpMailAccessRevokedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when a column lookup or enum
        // parse throws.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up an account by provider plus the provider's own account id; LIMIT 1 means that if
   * several rows match, SQLite chooses which one is returned.
   */
  public override suspend fun find(provider: EmailProvider, providerAccountId: String):
      EmailAccountEntity? {
    val _sql: String =
        "SELECT * FROM email_accounts WHERE provider = ? AND providerAccountId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The provider is bound under the same text name the adapters write, so EmailProvider.IMAP
        // matches rows holding "IMAP".
        _stmt.bindText(_argIndex, __EmailProvider_enumToString(provider))
        _argIndex = 2
        _stmt.bindText(_argIndex, providerAccountId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfProviderAccountId: Int = getColumnIndexOrThrow(_stmt, "providerAccountId")
        val _columnIndexOfEmailAddress: Int = getColumnIndexOrThrow(_stmt, "emailAddress")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfConnectedAt: Int = getColumnIndexOrThrow(_stmt, "connectedAt")
        val _columnIndexOfMailAccessGrantedAt: Int = getColumnIndexOrThrow(_stmt,
            "mailAccessGrantedAt")
        val _columnIndexOfLastSyncAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncAt")
        val _columnIndexOfMailAccessRevokedAt: Int = getColumnIndexOrThrow(_stmt,
            "mailAccessRevokedAt")
        val _result: EmailAccountEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpProvider: EmailProvider
          _tmpProvider = __EmailProvider_stringToEnum(_stmt.getText(_columnIndexOfProvider))
          val _tmpProviderAccountId: String
          _tmpProviderAccountId = _stmt.getText(_columnIndexOfProviderAccountId)
          val _tmpEmailAddress: String
          _tmpEmailAddress = _stmt.getText(_columnIndexOfEmailAddress)
          val _tmpStatus: EmailAccountStatus
          _tmpStatus = __EmailAccountStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpConnectedAt: Long
          _tmpConnectedAt = _stmt.getLong(_columnIndexOfConnectedAt)
          val _tmpMailAccessGrantedAt: Long?
          if (_stmt.isNull(_columnIndexOfMailAccessGrantedAt)) {
            _tmpMailAccessGrantedAt = null
          } else {
            _tmpMailAccessGrantedAt = _stmt.getLong(_columnIndexOfMailAccessGrantedAt)
          }
          val _tmpLastSyncAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSyncAt)) {
            _tmpLastSyncAt = null
          } else {
            _tmpLastSyncAt = _stmt.getLong(_columnIndexOfLastSyncAt)
          }
          val _tmpMailAccessRevokedAt: Long?
          if (_stmt.isNull(_columnIndexOfMailAccessRevokedAt)) {
            _tmpMailAccessRevokedAt = null
          } else {
            _tmpMailAccessRevokedAt = _stmt.getLong(_columnIndexOfMailAccessRevokedAt)
          }
          _result =
              EmailAccountEntity(_tmpId,_tmpUserId,_tmpProvider,_tmpProviderAccountId,_tmpEmailAddress,_tmpStatus,_tmpConnectedAt,_tmpMailAccessGrantedAt,_tmpLastSyncAt,_tmpMailAccessRevokedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Not a suspend function: the Flow runs the query when collected and again each time
   * `email_accounts` is invalidated, emitting the full list again each time.
   */
  public override fun observeForUser(userId: String): Flow<List<EmailAccountEntity>> {
    // Rows come out oldest connectedAt first, so accounts connected at 50 and 20 are emitted as
    // [20, 50]; the order of rows with equal connectedAt is not fixed.
    val _sql: String = "SELECT * FROM email_accounts WHERE userId = ? ORDER BY connectedAt ASC"
    // The table name passed here is what Room watches, so a write to any row of `email_accounts`,
    // even for another user, triggers a fresh query.
    return createFlow(__db, false, arrayOf("email_accounts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfProviderAccountId: Int = getColumnIndexOrThrow(_stmt, "providerAccountId")
        val _columnIndexOfEmailAddress: Int = getColumnIndexOrThrow(_stmt, "emailAddress")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfConnectedAt: Int = getColumnIndexOrThrow(_stmt, "connectedAt")
        val _columnIndexOfMailAccessGrantedAt: Int = getColumnIndexOrThrow(_stmt,
            "mailAccessGrantedAt")
        val _columnIndexOfLastSyncAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncAt")
        val _columnIndexOfMailAccessRevokedAt: Int = getColumnIndexOrThrow(_stmt,
            "mailAccessRevokedAt")
        // A user with no accounts yields an empty list, not null.
        val _result: MutableList<EmailAccountEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmailAccountEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpProvider: EmailProvider
          _tmpProvider = __EmailProvider_stringToEnum(_stmt.getText(_columnIndexOfProvider))
          val _tmpProviderAccountId: String
          _tmpProviderAccountId = _stmt.getText(_columnIndexOfProviderAccountId)
          val _tmpEmailAddress: String
          _tmpEmailAddress = _stmt.getText(_columnIndexOfEmailAddress)
          val _tmpStatus: EmailAccountStatus
          _tmpStatus = __EmailAccountStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpConnectedAt: Long
          _tmpConnectedAt = _stmt.getLong(_columnIndexOfConnectedAt)
          val _tmpMailAccessGrantedAt: Long?
          if (_stmt.isNull(_columnIndexOfMailAccessGrantedAt)) {
            _tmpMailAccessGrantedAt = null
          } else {
            _tmpMailAccessGrantedAt = _stmt.getLong(_columnIndexOfMailAccessGrantedAt)
          }
          val _tmpLastSyncAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSyncAt)) {
            _tmpLastSyncAt = null
          } else {
            _tmpLastSyncAt = _stmt.getLong(_columnIndexOfLastSyncAt)
          }
          val _tmpMailAccessRevokedAt: Long?
          if (_stmt.isNull(_columnIndexOfMailAccessRevokedAt)) {
            _tmpMailAccessRevokedAt = null
          } else {
            _tmpMailAccessRevokedAt = _stmt.getLong(_columnIndexOfMailAccessRevokedAt)
          }
          _item =
              EmailAccountEntity(_tmpId,_tmpUserId,_tmpProvider,_tmpProviderAccountId,_tmpEmailAddress,_tmpStatus,_tmpConnectedAt,_tmpMailAccessGrantedAt,_tmpLastSyncAt,_tmpMailAccessRevokedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of a user's accounts; with no ORDER BY, the list order is whatever SQLite
   * returns and may differ from observeForUser.
   */
  public override suspend fun allForUser(userId: String): List<EmailAccountEntity> {
    val _sql: String = "SELECT * FROM email_accounts WHERE userId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfProviderAccountId: Int = getColumnIndexOrThrow(_stmt, "providerAccountId")
        val _columnIndexOfEmailAddress: Int = getColumnIndexOrThrow(_stmt, "emailAddress")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfConnectedAt: Int = getColumnIndexOrThrow(_stmt, "connectedAt")
        val _columnIndexOfMailAccessGrantedAt: Int = getColumnIndexOrThrow(_stmt,
            "mailAccessGrantedAt")
        val _columnIndexOfLastSyncAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncAt")
        val _columnIndexOfMailAccessRevokedAt: Int = getColumnIndexOrThrow(_stmt,
            "mailAccessRevokedAt")
        // Rows are collected until step returns false; an empty result gives an empty list.
        val _result: MutableList<EmailAccountEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmailAccountEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpProvider: EmailProvider
          _tmpProvider = __EmailProvider_stringToEnum(_stmt.getText(_columnIndexOfProvider))
          val _tmpProviderAccountId: String
          _tmpProviderAccountId = _stmt.getText(_columnIndexOfProviderAccountId)
          val _tmpEmailAddress: String
          _tmpEmailAddress = _stmt.getText(_columnIndexOfEmailAddress)
          val _tmpStatus: EmailAccountStatus
          _tmpStatus = __EmailAccountStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpConnectedAt: Long
          _tmpConnectedAt = _stmt.getLong(_columnIndexOfConnectedAt)
          val _tmpMailAccessGrantedAt: Long?
          if (_stmt.isNull(_columnIndexOfMailAccessGrantedAt)) {
            _tmpMailAccessGrantedAt = null
          } else {
            _tmpMailAccessGrantedAt = _stmt.getLong(_columnIndexOfMailAccessGrantedAt)
          }
          val _tmpLastSyncAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSyncAt)) {
            _tmpLastSyncAt = null
          } else {
            _tmpLastSyncAt = _stmt.getLong(_columnIndexOfLastSyncAt)
          }
          val _tmpMailAccessRevokedAt: Long?
          if (_stmt.isNull(_columnIndexOfMailAccessRevokedAt)) {
            _tmpMailAccessRevokedAt = null
          } else {
            _tmpMailAccessRevokedAt = _stmt.getLong(_columnIndexOfMailAccessRevokedAt)
          }
          _item =
              EmailAccountEntity(_tmpId,_tmpUserId,_tmpProvider,_tmpProviderAccountId,_tmpEmailAddress,_tmpStatus,_tmpConnectedAt,_tmpMailAccessGrantedAt,_tmpLastSyncAt,_tmpMailAccessRevokedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the grant time only while it is still NULL, so the first grant wins: granting at 100 and
   * then at 200 leaves 100 stored. An unknown id or an already-granted row changes nothing and
   * raises no error.
   */
  public override suspend fun markMailAccessGranted(id: String, time: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE email_accounts SET mailAccessGrantedAt = ? WHERE id = ? AND mailAccessGrantedAt IS NULL"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, time)
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Overwrites lastSyncAt with no condition, so a call with an older time replaces a newer one; an
   * unknown id changes no rows.
   */
  public override suspend fun markSynced(id: String, time: Long): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE email_accounts SET lastSyncAt = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, time)
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes the given status and the revoke time in one statement; mailAccessGrantedAt is left as
   * it is, and any earlier revoke time is overwritten.
   */
  public override suspend fun markDisconnected(
    id: String,
    status: EmailAccountStatus,
    time: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE email_accounts SET status = ?, mailAccessRevokedAt = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The status goes in by name, so ACCESS_LOST is stored as "ACCESS_LOST", matching what the
      // adapters write.
      _stmt.bindText(_argIndex, __EmailAccountStatus_enumToString(status))
      _argIndex = 2
      _stmt.bindLong(_argIndex, time)
      _argIndex = 3
      _stmt.bindText(_argIndex, id)
      // A single step runs the UPDATE; the number of changed rows is not read, so callers cannot
      // tell whether the id existed.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes the row with this id in a write transaction; deleting an id that is not stored is a
   * no-op.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM email_accounts WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps each provider to its stored text; the `when` has no else branch, so a new EmailProvider
   * constant will not compile until it is given a mapping here.
   */
  private fun __EmailProvider_enumToString(_value: EmailProvider): String = when (_value) {
    EmailProvider.GMAIL -> "GMAIL"
    EmailProvider.OUTLOOK -> "OUTLOOK"
    EmailProvider.YAHOO -> "YAHOO"
    EmailProvider.IMAP -> "IMAP"
  }

  /**
   * Maps each status to its stored text; the `when` covers every constant without an else branch,
   * so a new EmailAccountStatus constant must be added here too.
   */
  private fun __EmailAccountStatus_enumToString(_value: EmailAccountStatus): String = when (_value)
      {
    EmailAccountStatus.CONNECTED -> "CONNECTED"
    EmailAccountStatus.DISCONNECTED -> "DISCONNECTED"
    EmailAccountStatus.ACCESS_LOST -> "ACCESS_LOST"
  }

  /**
   * Exact, case-sensitive reverse of __EmailProvider_enumToString: "gmail" or an empty string
   * throws IllegalArgumentException, and that aborts the read that hit the row.
   */
  private fun __EmailProvider_stringToEnum(_value: String): EmailProvider = when (_value) {
    "GMAIL" -> EmailProvider.GMAIL
    "OUTLOOK" -> EmailProvider.OUTLOOK
    "YAHOO" -> EmailProvider.YAHOO
    "IMAP" -> EmailProvider.IMAP
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Exact reverse of __EmailAccountStatus_enumToString; any stored status outside the three names
   * makes every read that reaches that row throw.
   */
  private fun __EmailAccountStatus_stringToEnum(_value: String): EmailAccountStatus = when (_value) {
    "CONNECTED" -> EmailAccountStatus.CONNECTED
    "DISCONNECTED" -> EmailAccountStatus.DISCONNECTED
    "ACCESS_LOST" -> EmailAccountStatus.ACCESS_LOST
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Lists no converter classes, since both enums are converted by the private functions above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
