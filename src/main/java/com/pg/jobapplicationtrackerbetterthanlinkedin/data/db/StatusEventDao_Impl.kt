/*
 * Reads and writes status-change rows in the status_events table through Room, turning each row
 * into a StatusEventEntity and back. Inserts go through one reusable insert adapter, while the
 * three reads (two Flows and one suspending read) map columns to fields the same way. The two enum
 * fields are stored as their constant names in text columns. Private when-blocks convert them in
 * both directions, and reading a name that isn't mapped throws. Each Flow re-runs its whole query
 * whenever a table it watches changes, so every emission is a complete new list, not a delta.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "NAME_SHADOWING", "LocalVariableName")
public class StatusEventDao_Impl(
  private val __db: RoomDatabase,
) : StatusEventDao {
  /**
   * Holds the INSERT statement and its binding rules. Every call to insert reuses this one
   * adapter, so the SQL text and the bind order below must stay in step.
   */
  private val insertAdapterOfStatusEventEntity: EntityInsertAdapter<StatusEventEntity> = object :
      EntityInsertAdapter<StatusEventEntity>() {
    // nullif(?, 0) binds an id of 0 (the entity default) as NULL, so SQLite picks the next rowid;
    // any other id is stored as given. For example, id=0 gets the next rowid, while id=7 inserts
    // row 7 or, under OR ABORT, fails with a constraint error if row 7 already exists, without
    // replacing it.
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `status_events` (`id`,`applicationId`,`emailRecordId`,`analysisId`,`fromStatus`,`toStatus`,`source`,`summary`,`occurredAt`,`recordedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

    // Bind positions 1 to 10 must match the column list in createQuery exactly; a nullable field
    // that is null binds SQL NULL instead of a value.
    protected override fun bind(statement: SQLiteStatement, entity: StatusEventEntity) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.applicationId)
      val _tmpEmailRecordId: Long? = entity.emailRecordId
      if (_tmpEmailRecordId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpEmailRecordId)
      }
      val _tmpAnalysisId: Long? = entity.analysisId
      if (_tmpAnalysisId == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpAnalysisId)
      }
      val _tmpFromStatus: ApplicationStatus? = entity.fromStatus
      if (_tmpFromStatus == null) {
        statement.bindNull(5)
      } else {
        // The status is written as its constant name, for example OFFER is written as "OFFER"; the
        // read side maps that same text back, so both mappings must change together.
        statement.bindText(5, __ApplicationStatus_enumToString(_tmpFromStatus))
      }
      statement.bindText(6, __ApplicationStatus_enumToString(entity.toStatus))
      statement.bindText(7, __EventSource_enumToString(entity.source))
      val _tmpSummary: String? = entity.summary
      if (_tmpSummary == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpSummary)
      }
      // Both timestamps are bound as plain Long values, in whatever unit the caller supplied;
      // observeForApplication and observeRecent sort on occurredAt as a number.
      statement.bindLong(9, entity.occurredAt)
      statement.bindLong(10, entity.recordedAt)
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction and returns the rowid of the new row. A
   * constraint failure, such as a duplicate id or an applicationId with no matching application
   * when foreign keys are enforced, comes back as an exception.
   */
  public override suspend fun insert(event: StatusEventEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    insertAdapterOfStatusEventEntity.insertAndReturnId(_connection, event)
  }

  /**
   * Emits the full event history of one application; an applicationId with no events gives an
   * empty list, not null.
   */
  public override fun observeForApplication(applicationId: Long): Flow<List<StatusEventEntity>> {
    val _sql: String =
        "SELECT * FROM status_events WHERE applicationId = ? ORDER BY occurredAt ASC, id ASC"
    // Watches only status_events, so any write to that table re-runs this query, even one for a
    // different application.
    return createFlow(__db, false, arrayOf("status_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, applicationId)
        // Columns are looked up by name once per run, not by position, so a missing column throws
        // before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfEmailRecordId: Int = getColumnIndexOrThrow(_stmt, "emailRecordId")
        val _columnIndexOfAnalysisId: Int = getColumnIndexOrThrow(_stmt, "analysisId")
        val _columnIndexOfFromStatus: Int = getColumnIndexOrThrow(_stmt, "fromStatus")
        val _columnIndexOfToStatus: Int = getColumnIndexOrThrow(_stmt, "toStatus")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recordedAt")
        val _result: MutableList<StatusEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StatusEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpApplicationId: Long
          _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          val _tmpEmailRecordId: Long?
          if (_stmt.isNull(_columnIndexOfEmailRecordId)) {
            _tmpEmailRecordId = null
          } else {
            _tmpEmailRecordId = _stmt.getLong(_columnIndexOfEmailRecordId)
          }
          val _tmpAnalysisId: Long?
          if (_stmt.isNull(_columnIndexOfAnalysisId)) {
            _tmpAnalysisId = null
          } else {
            _tmpAnalysisId = _stmt.getLong(_columnIndexOfAnalysisId)
          }
          val _tmpFromStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfFromStatus)) {
            _tmpFromStatus = null
          } else {
            // A null fromStatus is kept as null, which the entity allows, for example on an event
            // with no previous status. Non-null text must be one of the known names or the whole
            // run throws.
            _tmpFromStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfFromStatus))
          }
          val _tmpToStatus: ApplicationStatus
          // toStatus and source are read with no null check, unlike the nullable columns above.
          _tmpToStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfToStatus))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpRecordedAt: Long
          _tmpRecordedAt = _stmt.getLong(_columnIndexOfRecordedAt)
          _item =
              StatusEventEntity(_tmpId,_tmpApplicationId,_tmpEmailRecordId,_tmpAnalysisId,_tmpFromStatus,_tmpToStatus,_tmpSource,_tmpSummary,_tmpOccurredAt,_tmpRecordedAt)
          _result.add(_item)
        }
        // The finished list becomes the Flow's value; the finally block closes the statement even
        // when an enum conversion throws partway through.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Gives a user's most recent events across all of their applications, newest first, capped at
   * limit rows.
   */
  public override fun observeRecent(userId: String, limit: Int): Flow<List<StatusEventEntity>> {
    // The join filters by the owning application's userId. id DESC breaks ties between equal
    // occurredAt values, so a page boundary between them is stable.
    val _sql: String =
        """
        |SELECT e.* FROM status_events e
        |           JOIN applications a ON a.id = e.applicationId
        |           WHERE a.userId = ?
        |           ORDER BY e.occurredAt DESC, e.id DESC LIMIT ?
        """.trimMargin()
    // Watches applications as well, so deleting an application or changing its userId re-emits the
    // list, even when no event row was written directly.
    return createFlow(__db, false, arrayOf("status_events", "applications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        // A limit of 0 yields an empty list, and in SQLite a negative LIMIT means no upper bound.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfEmailRecordId: Int = getColumnIndexOrThrow(_stmt, "emailRecordId")
        val _columnIndexOfAnalysisId: Int = getColumnIndexOrThrow(_stmt, "analysisId")
        val _columnIndexOfFromStatus: Int = getColumnIndexOrThrow(_stmt, "fromStatus")
        val _columnIndexOfToStatus: Int = getColumnIndexOrThrow(_stmt, "toStatus")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recordedAt")
        val _result: MutableList<StatusEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StatusEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpApplicationId: Long
          _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          val _tmpEmailRecordId: Long?
          if (_stmt.isNull(_columnIndexOfEmailRecordId)) {
            _tmpEmailRecordId = null
          } else {
            _tmpEmailRecordId = _stmt.getLong(_columnIndexOfEmailRecordId)
          }
          val _tmpAnalysisId: Long?
          if (_stmt.isNull(_columnIndexOfAnalysisId)) {
            _tmpAnalysisId = null
          } else {
            _tmpAnalysisId = _stmt.getLong(_columnIndexOfAnalysisId)
          }
          val _tmpFromStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfFromStatus)) {
            _tmpFromStatus = null
          } else {
            _tmpFromStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfFromStatus))
          }
          val _tmpToStatus: ApplicationStatus
          _tmpToStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfToStatus))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpRecordedAt: Long
          _tmpRecordedAt = _stmt.getLong(_columnIndexOfRecordedAt)
          _item =
              StatusEventEntity(_tmpId,_tmpApplicationId,_tmpEmailRecordId,_tmpAnalysisId,_tmpFromStatus,_tmpToStatus,_tmpSource,_tmpSummary,_tmpOccurredAt,_tmpRecordedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot read of every event belonging to the user's applications; the SQL has no ORDER BY,
   * so callers must not rely on row order.
   */
  public override suspend fun allForUser(userId: String): List<StatusEventEntity> {
    val _sql: String =
        "SELECT e.* FROM status_events e JOIN applications a ON a.id = e.applicationId WHERE a.userId = ?"
    // Runs read-only and outside a transaction, unlike insert.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfEmailRecordId: Int = getColumnIndexOrThrow(_stmt, "emailRecordId")
        val _columnIndexOfAnalysisId: Int = getColumnIndexOrThrow(_stmt, "analysisId")
        val _columnIndexOfFromStatus: Int = getColumnIndexOrThrow(_stmt, "fromStatus")
        val _columnIndexOfToStatus: Int = getColumnIndexOrThrow(_stmt, "toStatus")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recordedAt")
        val _result: MutableList<StatusEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StatusEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpApplicationId: Long
          _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          val _tmpEmailRecordId: Long?
          if (_stmt.isNull(_columnIndexOfEmailRecordId)) {
            _tmpEmailRecordId = null
          } else {
            _tmpEmailRecordId = _stmt.getLong(_columnIndexOfEmailRecordId)
          }
          val _tmpAnalysisId: Long?
          if (_stmt.isNull(_columnIndexOfAnalysisId)) {
            _tmpAnalysisId = null
          } else {
            _tmpAnalysisId = _stmt.getLong(_columnIndexOfAnalysisId)
          }
          val _tmpFromStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfFromStatus)) {
            _tmpFromStatus = null
          } else {
            _tmpFromStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfFromStatus))
          }
          val _tmpToStatus: ApplicationStatus
          _tmpToStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfToStatus))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          val _tmpRecordedAt: Long
          _tmpRecordedAt = _stmt.getLong(_columnIndexOfRecordedAt)
          _item =
              StatusEventEntity(_tmpId,_tmpApplicationId,_tmpEmailRecordId,_tmpAnalysisId,_tmpFromStatus,_tmpToStatus,_tmpSource,_tmpSummary,_tmpOccurredAt,_tmpRecordedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A when over the enum must cover every constant, so adding an ApplicationStatus value won't
   * compile until it is mapped here. Its stringToEnum counterpart must gain the same name too, or
   * rows holding it will fail to read.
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
   * Stores the event source by its constant name, for example MANUAL is written as "MANUAL".
   */
  private fun __EventSource_enumToString(_value: EventSource): String = when (_value) {
    EventSource.RULES -> "RULES"
    EventSource.AI -> "AI"
    EventSource.MANUAL -> "MANUAL"
  }

  /**
   * Text with no matching branch, such as a name left in old rows after a constant was renamed,
   * throws IllegalArgumentException, which fails the whole query or Flow emission.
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
   * Same rule as the status mapping: an unknown source name throws instead of falling back to a
   * default.
   */
  private fun __EventSource_stringToEnum(_value: String): EventSource = when (_value) {
    "RULES" -> EventSource.RULES
    "AI" -> EventSource.AI
    "MANUAL" -> EventSource.MANUAL
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Returns an empty list because the enum columns are converted by the private functions in
     * this class, not by registered type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
