/*
 * Implements the email body DAO on a Room database. An insert adapter, built once in init, binds
 * an entity into an INSERT OR REPLACE statement. get prepares a SELECT, binds the record id, reads
 * at most one row back into an entity and closes the statement. Both methods run their work
 * through performSuspending on the shared database.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(
  "CAST_NEVER_SUCCEEDS",
  "UNCHECKED_CAST",
  "DEPRECATION",
  "REDUNDANT_PROJECTION",
  "REMOVAL"
)
public class EmailBodyDao_Impl(
  __db: RoomDatabase,
) : EmailBodyDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEmailBodyEntity: EntityInsertAdapter<EmailBodyEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfEmailBodyEntity = object : EntityInsertAdapter<EmailBodyEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `email_bodies` (`emailRecordId`,`textBody`,`htmlBody`,`truncated`) VALUES (?,?,?,?)"

      // Parameter positions 1 to 4 follow the column list in createQuery. A null htmlBody is bound
      // as SQL NULL, and truncated is stored as 1 or 0.
      protected override fun bind(statement: SQLiteStatement, entity: EmailBodyEntity) {
        statement.bindLong(1, entity.emailRecordId)
        statement.bindText(2, entity.textBody)
        val _tmpHtmlBody: String? = entity.htmlBody
        if (_tmpHtmlBody == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpHtmlBody)
        }
        val _tmp: Int = if (entity.truncated) 1 else 0
        statement.bindLong(4, _tmp.toLong())
      }
    }
  }

  public override suspend fun insert(body: EmailBodyEntity) {
    // Runs as a write call inside a transaction, so the replace step and the insert happen
    // together.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfEmailBodyEntity.insert(_connection, body)
    }
  }

  public override suspend fun get(emailRecordId: Long): EmailBodyEntity? {
    val _sql: String = "SELECT * FROM email_bodies WHERE emailRecordId = ?"
    // Runs as a read-only call outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, emailRecordId)
        // Columns are looked up by name, so a column missing from the table throws here instead of
        // filling the wrong field.
        val _columnIndexOfEmailRecordId: Int = getColumnIndexOrThrow(_stmt, "emailRecordId")
        val _columnIndexOfTextBody: Int = getColumnIndexOrThrow(_stmt, "textBody")
        val _columnIndexOfHtmlBody: Int = getColumnIndexOrThrow(_stmt, "htmlBody")
        val _columnIndexOfTruncated: Int = getColumnIndexOrThrow(_stmt, "truncated")
        // Only the first row is read. emailRecordId is the primary key, so at most one row can
        // match, and an id with no row gives null.
        val _result: EmailBodyEntity?
        if (_stmt.step()) {
          val _tmpEmailRecordId: Long
          _tmpEmailRecordId = _stmt.getLong(_columnIndexOfEmailRecordId)
          val _tmpTextBody: String
          _tmpTextBody = _stmt.getText(_columnIndexOfTextBody)
          val _tmpHtmlBody: String?
          if (_stmt.isNull(_columnIndexOfHtmlBody)) {
            _tmpHtmlBody = null
          } else {
            _tmpHtmlBody = _stmt.getText(_columnIndexOfHtmlBody)
          }
          val _tmpTruncated: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTruncated).toInt()
          // Any nonzero stored value reads back as true, so 1 gives true and 0 gives false.
          _tmpTruncated = _tmp != 0
          _result = EmailBodyEntity(
              emailRecordId = _tmpEmailRecordId,
              textBody = _tmpTextBody,
              htmlBody = _tmpHtmlBody,
              truncated = _tmpTruncated,
          )
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        // The close is in finally, so the statement is released even when binding or reading a
        // column throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because every column maps to a Long, a String or a Boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
