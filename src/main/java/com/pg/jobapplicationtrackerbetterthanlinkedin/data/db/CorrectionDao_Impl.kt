/*
 * Stores and reads correction records in the data_corrections table through a Room database
 * handle. Every write goes through one insert adapter, whose bind step maps each entity field to a
 * numbered placeholder. Every read prepares a statement, looks up column positions by name, then
 * steps through the rows to rebuild DataCorrectionEntity objects. Both enum fields are stored as
 * their constant names, using the private when-based mappers at the end in both directions, so a
 * stored string with no matching constant throws while reading. The two observe methods return
 * flows tied to the data_corrections table, while the suspend methods run once per call.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "DEPRECATION")
public class CorrectionDao_Impl(
  __db: RoomDatabase,
) : CorrectionDao {
  /**
   * Shared by every query and by the insert adapter; all work is routed through it, so Room picks
   * the connection and, for the observe flows, watches the table.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert; it holds the INSERT text and the mapping from
   * entity fields to placeholders.
   */
  private val __insertAdapterOfDataCorrectionEntity: EntityInsertAdapter<DataCorrectionEntity>
  init {
    this.__db = __db
    // The anonymous subclass supplies only the SQL and the binding; EntityInsertAdapter does the
    // prepare, bind and step for each insert.
    this.__insertAdapterOfDataCorrectionEntity = object : EntityInsertAdapter<DataCorrectionEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so a new entity with id 0 gets its id from the
      // database rather than storing 0; OR ABORT makes a conflicting insert fail with an error
      // instead of replacing a row.
      override fun createQuery(): String =
          "INSERT OR ABORT INTO `data_corrections` (`id`,`userId`,`type`,`applicationId`,`targetApplicationId`,`fromCompany`,`fromRole`,`toCompany`,`toRole`,`fromStatus`,`toStatus`,`pipelineVersion`,`note`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder numbers follow the column list in the INSERT text, from 1 for id through 14
      // for createdAt; adding or reordering a column means renumbering here to match.
      protected override fun bind(statement: SQLiteStatement, entity: DataCorrectionEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.userId)
        // type is non-null and stored as its constant name; for example, CorrectionType.UNARCHIVED
        // is written as the text UNARCHIVED.
        statement.bindText(3, __CorrectionType_enumToString(entity.type))
        val _tmpApplicationId: Long? = entity.applicationId
        // Each nullable field binds SQL NULL explicitly instead of leaving the slot unset, so an
        // absent applicationId is stored as NULL and read back as null.
        if (_tmpApplicationId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpApplicationId)
        }
        val _tmpTargetApplicationId: Long? = entity.targetApplicationId
        if (_tmpTargetApplicationId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpTargetApplicationId)
        }
        val _tmpFromCompany: String? = entity.fromCompany
        if (_tmpFromCompany == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpFromCompany)
        }
        val _tmpFromRole: String? = entity.fromRole
        if (_tmpFromRole == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpFromRole)
        }
        val _tmpToCompany: String? = entity.toCompany
        if (_tmpToCompany == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpToCompany)
        }
        val _tmpToRole: String? = entity.toRole
        if (_tmpToRole == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpToRole)
        }
        val _tmpFromStatus: ApplicationStatus? = entity.fromStatus
        if (_tmpFromStatus == null) {
          statement.bindNull(10)
        } else {
          // Statuses are stored by name, so ApplicationStatus.OFFER binds as OFFER, while a null
          // fromStatus becomes NULL at slot 10.
          statement.bindText(10, __ApplicationStatus_enumToString(_tmpFromStatus))
        }
        val _tmpToStatus: ApplicationStatus? = entity.toStatus
        if (_tmpToStatus == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, __ApplicationStatus_enumToString(_tmpToStatus))
        }
        val _tmpPipelineVersion: String? = entity.pipelineVersion
        if (_tmpPipelineVersion == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpPipelineVersion)
        }
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpNote)
        }
        // createdAt is the sort key for every read below, so its value decides where the row
        // appears in each returned list.
        statement.bindLong(14, entity.createdAt)
      }
    }
  }

  /**
   * Runs as a write inside a transaction (read-only false, transaction true) and returns the row
   * id of the new row, which is the database-assigned id when the entity's id was 0.
   */
  public override suspend fun insert(correction: DataCorrectionEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfDataCorrectionEntity.insertAndReturnId(_connection, correction)
    _result
  }

  /**
   * Reads once, without a transaction, and returns this user's corrections oldest first; a userId
   * with no rows gives an empty list.
   */
  public override suspend fun allForUser(userId: String): List<DataCorrectionEntity> {
    val _sql: String = "SELECT * FROM data_corrections WHERE userId = ? ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // There is only one placeholder, so the index stays at 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Column positions are looked up by name once per query instead of being assumed from
        // SELECT *, so the table's column order does not matter; a missing column throws before
        // any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTargetApplicationId: Int = getColumnIndexOrThrow(_stmt, "targetApplicationId")
        val _columnIndexOfFromCompany: Int = getColumnIndexOrThrow(_stmt, "fromCompany")
        val _columnIndexOfFromRole: Int = getColumnIndexOrThrow(_stmt, "fromRole")
        val _columnIndexOfToCompany: Int = getColumnIndexOrThrow(_stmt, "toCompany")
        val _columnIndexOfToRole: Int = getColumnIndexOrThrow(_stmt, "toRole")
        val _columnIndexOfFromStatus: Int = getColumnIndexOrThrow(_stmt, "fromStatus")
        val _columnIndexOfToStatus: Int = getColumnIndexOrThrow(_stmt, "toStatus")
        val _columnIndexOfPipelineVersion: Int = getColumnIndexOrThrow(_stmt, "pipelineVersion")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // Rows are appended in query order, so the ASC clause leaves the returned list oldest
        // first.
        val _result: MutableList<DataCorrectionEntity> = mutableListOf()
        // step() returns false once the rows run out, so a query with no matches leaves the list
        // empty.
        while (_stmt.step()) {
          val _item: DataCorrectionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpType: CorrectionType
          // Throws IllegalArgumentException if the stored type text matches no CorrectionType
          // constant, and that aborts the whole read.
          _tmpType = __CorrectionType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTargetApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfTargetApplicationId)) {
            _tmpTargetApplicationId = null
          } else {
            _tmpTargetApplicationId = _stmt.getLong(_columnIndexOfTargetApplicationId)
          }
          val _tmpFromCompany: String?
          if (_stmt.isNull(_columnIndexOfFromCompany)) {
            _tmpFromCompany = null
          } else {
            _tmpFromCompany = _stmt.getText(_columnIndexOfFromCompany)
          }
          val _tmpFromRole: String?
          if (_stmt.isNull(_columnIndexOfFromRole)) {
            _tmpFromRole = null
          } else {
            _tmpFromRole = _stmt.getText(_columnIndexOfFromRole)
          }
          val _tmpToCompany: String?
          if (_stmt.isNull(_columnIndexOfToCompany)) {
            _tmpToCompany = null
          } else {
            _tmpToCompany = _stmt.getText(_columnIndexOfToCompany)
          }
          val _tmpToRole: String?
          if (_stmt.isNull(_columnIndexOfToRole)) {
            _tmpToRole = null
          } else {
            _tmpToRole = _stmt.getText(_columnIndexOfToRole)
          }
          val _tmpFromStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfFromStatus)) {
            _tmpFromStatus = null
          } else {
            _tmpFromStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfFromStatus))
          }
          val _tmpToStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfToStatus)) {
            _tmpToStatus = null
          } else {
            _tmpToStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfToStatus))
          }
          val _tmpPipelineVersion: String?
          if (_stmt.isNull(_columnIndexOfPipelineVersion)) {
            _tmpPipelineVersion = null
          } else {
            _tmpPipelineVersion = _stmt.getText(_columnIndexOfPipelineVersion)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Constructor arguments are positional and must follow DataCorrectionEntity's parameter
          // order, which is the same order as the insert column list.
          _item = DataCorrectionEntity(_tmpId,_tmpUserId,_tmpType,_tmpApplicationId,_tmpTargetApplicationId,_tmpFromCompany,_tmpFromRole,_tmpToCompany,_tmpToRole,_tmpFromStatus,_tmpToStatus,_tmpPipelineVersion,_tmpNote,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a flow that runs the query, emits the list, and runs the query again whenever
   * data_corrections is written, whether through insert, through deleteById or by any other write
   * to that table.
   */
  public override fun observeForUser(userId: String): Flow<List<DataCorrectionEntity>> {
    // DESC here, unlike the ASC in allForUser, puts the newest correction first in each emission.
    val _sql: String = "SELECT * FROM data_corrections WHERE userId = ? ORDER BY createdAt DESC"
    // The table-name array is what the flow watches; if the query ever read another table, that
    // table would have to be listed too.
    return createFlow(__db, false, arrayOf("data_corrections")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTargetApplicationId: Int = getColumnIndexOrThrow(_stmt, "targetApplicationId")
        val _columnIndexOfFromCompany: Int = getColumnIndexOrThrow(_stmt, "fromCompany")
        val _columnIndexOfFromRole: Int = getColumnIndexOrThrow(_stmt, "fromRole")
        val _columnIndexOfToCompany: Int = getColumnIndexOrThrow(_stmt, "toCompany")
        val _columnIndexOfToRole: Int = getColumnIndexOrThrow(_stmt, "toRole")
        val _columnIndexOfFromStatus: Int = getColumnIndexOrThrow(_stmt, "fromStatus")
        val _columnIndexOfToStatus: Int = getColumnIndexOrThrow(_stmt, "toStatus")
        val _columnIndexOfPipelineVersion: Int = getColumnIndexOrThrow(_stmt, "pipelineVersion")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<DataCorrectionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DataCorrectionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpType: CorrectionType
          _tmpType = __CorrectionType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTargetApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfTargetApplicationId)) {
            _tmpTargetApplicationId = null
          } else {
            _tmpTargetApplicationId = _stmt.getLong(_columnIndexOfTargetApplicationId)
          }
          val _tmpFromCompany: String?
          if (_stmt.isNull(_columnIndexOfFromCompany)) {
            _tmpFromCompany = null
          } else {
            _tmpFromCompany = _stmt.getText(_columnIndexOfFromCompany)
          }
          val _tmpFromRole: String?
          if (_stmt.isNull(_columnIndexOfFromRole)) {
            _tmpFromRole = null
          } else {
            _tmpFromRole = _stmt.getText(_columnIndexOfFromRole)
          }
          val _tmpToCompany: String?
          if (_stmt.isNull(_columnIndexOfToCompany)) {
            _tmpToCompany = null
          } else {
            _tmpToCompany = _stmt.getText(_columnIndexOfToCompany)
          }
          val _tmpToRole: String?
          if (_stmt.isNull(_columnIndexOfToRole)) {
            _tmpToRole = null
          } else {
            _tmpToRole = _stmt.getText(_columnIndexOfToRole)
          }
          val _tmpFromStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfFromStatus)) {
            _tmpFromStatus = null
          } else {
            _tmpFromStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfFromStatus))
          }
          val _tmpToStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfToStatus)) {
            _tmpToStatus = null
          } else {
            _tmpToStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfToStatus))
          }
          val _tmpPipelineVersion: String?
          if (_stmt.isNull(_columnIndexOfPipelineVersion)) {
            _tmpPipelineVersion = null
          } else {
            _tmpPipelineVersion = _stmt.getText(_columnIndexOfPipelineVersion)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = DataCorrectionEntity(_tmpId,_tmpUserId,_tmpType,_tmpApplicationId,_tmpTargetApplicationId,_tmpFromCompany,_tmpFromRole,_tmpToCompany,_tmpToRole,_tmpFromStatus,_tmpToStatus,_tmpPipelineVersion,_tmpNote,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters by applicationId alone and keeps only archive, unarchive and detail-edit types, oldest
   * first, so MERGED_DUPLICATE, STATUS_CORRECTED and ADDED_MANUALLY rows never appear in this
   * history.
   */
  public override fun observeArchiveHistory(applicationId: Long): Flow<List<DataCorrectionEntity>> {
    // The names in the IN list are literal text and must match the strings written by
    // __CorrectionType_enumToString; renaming a constant without updating this list drops its rows
    // from the result without any error. trimMargin strips each line up to its leading bar.
    val _sql: String = """
        |SELECT * FROM data_corrections WHERE applicationId = ?
        |           AND type IN ('ARCHIVED_DUPLICATE', 'ARCHIVED_NOT_RELEVANT', 'ARCHIVED_OTHER', 'UNARCHIVED', 'EDITED_DETAILS')
        |           ORDER BY createdAt ASC
        """.trimMargin()
    return createFlow(__db, false, arrayOf("data_corrections")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // applicationId is bound as a long, so rows whose applicationId is NULL never match the
        // equality test.
        _stmt.bindLong(_argIndex, applicationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTargetApplicationId: Int = getColumnIndexOrThrow(_stmt, "targetApplicationId")
        val _columnIndexOfFromCompany: Int = getColumnIndexOrThrow(_stmt, "fromCompany")
        val _columnIndexOfFromRole: Int = getColumnIndexOrThrow(_stmt, "fromRole")
        val _columnIndexOfToCompany: Int = getColumnIndexOrThrow(_stmt, "toCompany")
        val _columnIndexOfToRole: Int = getColumnIndexOrThrow(_stmt, "toRole")
        val _columnIndexOfFromStatus: Int = getColumnIndexOrThrow(_stmt, "fromStatus")
        val _columnIndexOfToStatus: Int = getColumnIndexOrThrow(_stmt, "toStatus")
        val _columnIndexOfPipelineVersion: Int = getColumnIndexOrThrow(_stmt, "pipelineVersion")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<DataCorrectionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DataCorrectionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpType: CorrectionType
          _tmpType = __CorrectionType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTargetApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfTargetApplicationId)) {
            _tmpTargetApplicationId = null
          } else {
            _tmpTargetApplicationId = _stmt.getLong(_columnIndexOfTargetApplicationId)
          }
          val _tmpFromCompany: String?
          if (_stmt.isNull(_columnIndexOfFromCompany)) {
            _tmpFromCompany = null
          } else {
            _tmpFromCompany = _stmt.getText(_columnIndexOfFromCompany)
          }
          val _tmpFromRole: String?
          if (_stmt.isNull(_columnIndexOfFromRole)) {
            _tmpFromRole = null
          } else {
            _tmpFromRole = _stmt.getText(_columnIndexOfFromRole)
          }
          val _tmpToCompany: String?
          if (_stmt.isNull(_columnIndexOfToCompany)) {
            _tmpToCompany = null
          } else {
            _tmpToCompany = _stmt.getText(_columnIndexOfToCompany)
          }
          val _tmpToRole: String?
          if (_stmt.isNull(_columnIndexOfToRole)) {
            _tmpToRole = null
          } else {
            _tmpToRole = _stmt.getText(_columnIndexOfToRole)
          }
          val _tmpFromStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfFromStatus)) {
            _tmpFromStatus = null
          } else {
            _tmpFromStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfFromStatus))
          }
          val _tmpToStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfToStatus)) {
            _tmpToStatus = null
          } else {
            _tmpToStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfToStatus))
          }
          val _tmpPipelineVersion: String?
          if (_stmt.isNull(_columnIndexOfPipelineVersion)) {
            _tmpPipelineVersion = null
          } else {
            _tmpPipelineVersion = _stmt.getText(_columnIndexOfPipelineVersion)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = DataCorrectionEntity(_tmpId,_tmpUserId,_tmpType,_tmpApplicationId,_tmpTargetApplicationId,_tmpFromCompany,_tmpFromRole,_tmpToCompany,_tmpToRole,_tmpFromStatus,_tmpToStatus,_tmpPipelineVersion,_tmpNote,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by id inside a write transaction; an id with no row deletes nothing and does not
   * throw. The observe flows above emit again after the delete.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM data_corrections WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // A single step runs the DELETE, and use closes the statement afterward, even if the step
      // throws.
      _stmt.step()
    }
  }

  /**
   * The when covers all eight constants with no else branch, so adding a constant to
   * CorrectionType fails to compile here until a mapping is added.
   */
  private fun __CorrectionType_enumToString(_value: CorrectionType): String = when (_value) {
    CorrectionType.MERGED_DUPLICATE -> "MERGED_DUPLICATE"
    CorrectionType.ARCHIVED_DUPLICATE -> "ARCHIVED_DUPLICATE"
    CorrectionType.ARCHIVED_NOT_RELEVANT -> "ARCHIVED_NOT_RELEVANT"
    CorrectionType.ARCHIVED_OTHER -> "ARCHIVED_OTHER"
    CorrectionType.UNARCHIVED -> "UNARCHIVED"
    CorrectionType.STATUS_CORRECTED -> "STATUS_CORRECTED"
    CorrectionType.ADDED_MANUALLY -> "ADDED_MANUALLY"
    CorrectionType.EDITED_DETAILS -> "EDITED_DETAILS"
  }

  /**
   * The same exhaustive mapping covers the six ApplicationStatus constants; the text produced here
   * is what the read-side mapper must accept.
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
   * This reverses __CorrectionType_enumToString. Matching is exact and case-sensitive, so a
   * lowercase name or the name of a removed constant reaches the else branch and throws.
   */
  private fun __CorrectionType_stringToEnum(_value: String): CorrectionType = when (_value) {
    "MERGED_DUPLICATE" -> CorrectionType.MERGED_DUPLICATE
    "ARCHIVED_DUPLICATE" -> CorrectionType.ARCHIVED_DUPLICATE
    "ARCHIVED_NOT_RELEVANT" -> CorrectionType.ARCHIVED_NOT_RELEVANT
    "ARCHIVED_OTHER" -> CorrectionType.ARCHIVED_OTHER
    "UNARCHIVED" -> CorrectionType.UNARCHIVED
    "STATUS_CORRECTED" -> CorrectionType.STATUS_CORRECTED
    "ADDED_MANUALLY" -> CorrectionType.ADDED_MANUALLY
    "EDITED_DETAILS" -> CorrectionType.EDITED_DETAILS
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Called only for non-null status columns; an unrecognised status string throws and ends the
   * whole query.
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
   * The list is empty because both enum types are converted by the private mappers above rather
   * than by separate converter classes.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
