/*
 * Implements EmailAnalysisDao over a Room database, writing email analysis rows and reading them
 * back as EmailAnalysisEntity or AiCheckRow values. Each query prepares a SQLiteStatement on the
 * connection Room passes in, binds arguments by 1-based position, steps through the rows and
 * closes the statement in a finally block. Enum columns hold the constant's name as text, and four
 * private when-mappers convert in each direction, so writes and reads must agree on those names.
 * Two methods return Flows that rerun their query when the tables they watch change; the others
 * suspend until a single read or write finishes. The database and the insert adapter are the only
 * state, both set once in init.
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

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION",
    "REDUNDANT_PROJECTION", "REMOVAL")
/**
 * Takes the RoomDatabase whose connections every method uses; after init the class has no fields
 * that change.
 */
public class EmailAnalysisDao_Impl(
  __db: RoomDatabase,
) : EmailAnalysisDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insert call, so the INSERT text and its binding logic
   * are kept in one place.
   */
  private val __insertAdapterOfEmailAnalysisEntity: EntityInsertAdapter<EmailAnalysisEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfEmailAnalysisEntity = object : EntityInsertAdapter<EmailAnalysisEntity>() {
      // INSERT OR ABORT makes a constraint conflict, such as a duplicate id, fail the statement
      // and throw rather than replace the row. nullif(?, 0) turns an id of 0 into NULL, so SQLite
      // assigns a fresh rowid: an entity with id 0 gets a new id, while id 42 is stored as 42. The
      // column order here fixes the positions that bind uses.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `email_analyses` (`id`,`emailRecordId`,`source`,`analyzerVersion`,`isJobRelated`,`company`,`role`,`detectedStatus`,`summary`,`nextStep`,`confidence`,`rawOutput`,`applied`,`analyzedAt`,`eventAt`,`pipelineVersion`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the entity's fields to positions 1 through 16 in the column order of the INSERT.
      // Nullable fields bind an explicit NULL, because a SQLiteStatement has no typed bind for a
      // Kotlin null.
      protected override fun bind(statement: SQLiteStatement, entity: EmailAnalysisEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.emailRecordId)
        statement.bindText(3, __EventSource_enumToString(entity.source))
        statement.bindText(4, entity.analyzerVersion)
        // Booleans are stored as the integers 1 and 0, and the read paths turn any nonzero value
        // back into true.
        val _tmp: Int = if (entity.isJobRelated) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmpCompany: String? = entity.company
        if (_tmpCompany == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCompany)
        }
        val _tmpRole: String? = entity.role
        if (_tmpRole == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpRole)
        }
        val _tmpDetectedStatus: ApplicationStatus? = entity.detectedStatus
        if (_tmpDetectedStatus == null) {
          statement.bindNull(8)
        } else {
          // The status is stored as its enum name, for example INTERVIEW, and must round-trip
          // through __ApplicationStatus_stringToEnum.
          statement.bindText(8, __ApplicationStatus_enumToString(_tmpDetectedStatus))
        }
        val _tmpSummary: String? = entity.summary
        if (_tmpSummary == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpSummary)
        }
        val _tmpNextStep: String? = entity.nextStep
        if (_tmpNextStep == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpNextStep)
        }
        val _tmpConfidence: Double? = entity.confidence
        if (_tmpConfidence == null) {
          statement.bindNull(11)
        } else {
          // Confidence is stored as a REAL, and NULL means no confidence was recorded.
          statement.bindDouble(11, _tmpConfidence)
        }
        val _tmpRawOutput: String? = entity.rawOutput
        if (_tmpRawOutput == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpRawOutput)
        }
        val _tmp_1: Int = if (entity.applied) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        statement.bindLong(14, entity.analyzedAt)
        val _tmpEventAt: Long? = entity.eventAt
        if (_tmpEventAt == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpEventAt)
        }
        statement.bindText(16, entity.pipelineVersion)
      }
    }
  }

  /**
   * The false and true arguments ask for a writable connection inside a transaction.
   * insertAndReturnId returns the new rowid, which is the id SQLite assigned whenever the entity's
   * id was 0.
   */
  public override suspend fun insert(analysis: EmailAnalysisEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfEmailAnalysisEntity.insertAndReturnId(_connection, analysis)
    _result
  }

  /**
   * Returns a Flow that reruns the query whenever email_analyses changes. Rows come oldest
   * analysis first, and id breaks ties between equal analyzedAt values, so rows with the same
   * timestamp keep their insertion order.
   */
  public override fun observeForEmail(emailRecordId: Long): Flow<List<EmailAnalysisEntity>> {
    val _sql: String = "SELECT * FROM email_analyses WHERE emailRecordId = ? ORDER BY analyzedAt ASC, id ASC"
    return createFlow(__db, false, arrayOf("email_analyses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, emailRecordId)
        // Column positions are looked up by name once, before the loop. Because the query uses
        // SELECT *, a schema without any of these 16 columns throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmailRecordId: Int = getColumnIndexOrThrow(_stmt, "emailRecordId")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfAnalyzerVersion: Int = getColumnIndexOrThrow(_stmt, "analyzerVersion")
        val _columnIndexOfIsJobRelated: Int = getColumnIndexOrThrow(_stmt, "isJobRelated")
        val _columnIndexOfCompany: Int = getColumnIndexOrThrow(_stmt, "company")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfDetectedStatus: Int = getColumnIndexOrThrow(_stmt, "detectedStatus")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfNextStep: Int = getColumnIndexOrThrow(_stmt, "nextStep")
        val _columnIndexOfConfidence: Int = getColumnIndexOrThrow(_stmt, "confidence")
        val _columnIndexOfRawOutput: Int = getColumnIndexOrThrow(_stmt, "rawOutput")
        val _columnIndexOfApplied: Int = getColumnIndexOrThrow(_stmt, "applied")
        val _columnIndexOfAnalyzedAt: Int = getColumnIndexOrThrow(_stmt, "analyzedAt")
        val _columnIndexOfEventAt: Int = getColumnIndexOrThrow(_stmt, "eventAt")
        val _columnIndexOfPipelineVersion: Int = getColumnIndexOrThrow(_stmt, "pipelineVersion")
        val _result: MutableList<EmailAnalysisEntity> = mutableListOf()
        // step() returns false once the rows run out, so an email with no analyses yields an empty
        // list rather than null.
        while (_stmt.step()) {
          val _item: EmailAnalysisEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEmailRecordId: Long
          _tmpEmailRecordId = _stmt.getLong(_columnIndexOfEmailRecordId)
          val _tmpSource: EventSource
          // Stored text that matches no EventSource name throws IllegalArgumentException, which
          // fails the whole query, not just the bad row.
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpAnalyzerVersion: String
          _tmpAnalyzerVersion = _stmt.getText(_columnIndexOfAnalyzerVersion)
          val _tmpIsJobRelated: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsJobRelated).toInt()
          _tmpIsJobRelated = _tmp != 0
          val _tmpCompany: String?
          if (_stmt.isNull(_columnIndexOfCompany)) {
            _tmpCompany = null
          } else {
            _tmpCompany = _stmt.getText(_columnIndexOfCompany)
          }
          val _tmpRole: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmpRole = null
          } else {
            _tmpRole = _stmt.getText(_columnIndexOfRole)
          }
          val _tmpDetectedStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfDetectedStatus)) {
            _tmpDetectedStatus = null
          } else {
            _tmpDetectedStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfDetectedStatus))
          }
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpNextStep: String?
          if (_stmt.isNull(_columnIndexOfNextStep)) {
            _tmpNextStep = null
          } else {
            _tmpNextStep = _stmt.getText(_columnIndexOfNextStep)
          }
          val _tmpConfidence: Double?
          if (_stmt.isNull(_columnIndexOfConfidence)) {
            _tmpConfidence = null
          } else {
            _tmpConfidence = _stmt.getDouble(_columnIndexOfConfidence)
          }
          val _tmpRawOutput: String?
          if (_stmt.isNull(_columnIndexOfRawOutput)) {
            _tmpRawOutput = null
          } else {
            _tmpRawOutput = _stmt.getText(_columnIndexOfRawOutput)
          }
          val _tmpApplied: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfApplied).toInt()
          _tmpApplied = _tmp_1 != 0
          val _tmpAnalyzedAt: Long
          _tmpAnalyzedAt = _stmt.getLong(_columnIndexOfAnalyzedAt)
          val _tmpEventAt: Long?
          if (_stmt.isNull(_columnIndexOfEventAt)) {
            _tmpEventAt = null
          } else {
            _tmpEventAt = _stmt.getLong(_columnIndexOfEventAt)
          }
          val _tmpPipelineVersion: String
          _tmpPipelineVersion = _stmt.getText(_columnIndexOfPipelineVersion)
          // Arguments are positional, so their order must match the parameter order of
          // EmailAnalysisEntity's constructor.
          _item = EmailAnalysisEntity(_tmpId,_tmpEmailRecordId,_tmpSource,_tmpAnalyzerVersion,_tmpIsJobRelated,_tmpCompany,_tmpRole,_tmpDetectedStatus,_tmpSummary,_tmpNextStep,_tmpConfidence,_tmpRawOutput,_tmpApplied,_tmpAnalyzedAt,_tmpEventAt,_tmpPipelineVersion)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a conversion above throws part way
        // through the rows.
        _stmt.close()
      }
    }
  }

  /**
   * Joins to email_records to keep only the given user's analyses with an exact analyzerVersion
   * match. The order follows when each email was received, not when it was analyzed.
   */
  public override suspend fun forVersion(userId: String, analyzerVersion: String):
      List<EmailAnalysisEntity> {
    val _sql: String =
        "SELECT an.* FROM email_analyses an\n           JOIN email_records e ON e.id = an.emailRecordId\n           WHERE e.userId = ? AND an.analyzerVersion = ?\n           ORDER BY e.receivedAt ASC"
    // The true and false arguments ask for a read-only connection without a transaction; the
    // result is a single snapshot and does not follow later changes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, analyzerVersion)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmailRecordId: Int = getColumnIndexOrThrow(_stmt, "emailRecordId")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfAnalyzerVersion: Int = getColumnIndexOrThrow(_stmt, "analyzerVersion")
        val _columnIndexOfIsJobRelated: Int = getColumnIndexOrThrow(_stmt, "isJobRelated")
        val _columnIndexOfCompany: Int = getColumnIndexOrThrow(_stmt, "company")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfDetectedStatus: Int = getColumnIndexOrThrow(_stmt, "detectedStatus")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfNextStep: Int = getColumnIndexOrThrow(_stmt, "nextStep")
        val _columnIndexOfConfidence: Int = getColumnIndexOrThrow(_stmt, "confidence")
        val _columnIndexOfRawOutput: Int = getColumnIndexOrThrow(_stmt, "rawOutput")
        val _columnIndexOfApplied: Int = getColumnIndexOrThrow(_stmt, "applied")
        val _columnIndexOfAnalyzedAt: Int = getColumnIndexOrThrow(_stmt, "analyzedAt")
        val _columnIndexOfEventAt: Int = getColumnIndexOrThrow(_stmt, "eventAt")
        val _columnIndexOfPipelineVersion: Int = getColumnIndexOrThrow(_stmt, "pipelineVersion")
        val _result: MutableList<EmailAnalysisEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmailAnalysisEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEmailRecordId: Long
          _tmpEmailRecordId = _stmt.getLong(_columnIndexOfEmailRecordId)
          val _tmpSource: EventSource
          // As in observeForEmail, an unknown source or status name throws and aborts the read.
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpAnalyzerVersion: String
          _tmpAnalyzerVersion = _stmt.getText(_columnIndexOfAnalyzerVersion)
          val _tmpIsJobRelated: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsJobRelated).toInt()
          _tmpIsJobRelated = _tmp != 0
          val _tmpCompany: String?
          if (_stmt.isNull(_columnIndexOfCompany)) {
            _tmpCompany = null
          } else {
            _tmpCompany = _stmt.getText(_columnIndexOfCompany)
          }
          val _tmpRole: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmpRole = null
          } else {
            _tmpRole = _stmt.getText(_columnIndexOfRole)
          }
          val _tmpDetectedStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfDetectedStatus)) {
            _tmpDetectedStatus = null
          } else {
            _tmpDetectedStatus = __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfDetectedStatus))
          }
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpNextStep: String?
          if (_stmt.isNull(_columnIndexOfNextStep)) {
            _tmpNextStep = null
          } else {
            _tmpNextStep = _stmt.getText(_columnIndexOfNextStep)
          }
          val _tmpConfidence: Double?
          if (_stmt.isNull(_columnIndexOfConfidence)) {
            _tmpConfidence = null
          } else {
            _tmpConfidence = _stmt.getDouble(_columnIndexOfConfidence)
          }
          val _tmpRawOutput: String?
          if (_stmt.isNull(_columnIndexOfRawOutput)) {
            _tmpRawOutput = null
          } else {
            _tmpRawOutput = _stmt.getText(_columnIndexOfRawOutput)
          }
          val _tmpApplied: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfApplied).toInt()
          _tmpApplied = _tmp_1 != 0
          val _tmpAnalyzedAt: Long
          _tmpAnalyzedAt = _stmt.getLong(_columnIndexOfAnalyzedAt)
          val _tmpEventAt: Long?
          if (_stmt.isNull(_columnIndexOfEventAt)) {
            _tmpEventAt = null
          } else {
            _tmpEventAt = _stmt.getLong(_columnIndexOfEventAt)
          }
          val _tmpPipelineVersion: String
          _tmpPipelineVersion = _stmt.getText(_columnIndexOfPipelineVersion)
          _item = EmailAnalysisEntity(_tmpId,_tmpEmailRecordId,_tmpSource,_tmpAnalyzerVersion,_tmpIsJobRelated,_tmpCompany,_tmpRole,_tmpDetectedStatus,_tmpSummary,_tmpNextStep,_tmpConfidence,_tmpRawOutput,_tmpApplied,_tmpAnalyzedAt,_tmpEventAt,_tmpPipelineVersion)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the user's applied analyses whose pipelineVersion differs from the one given. For
   * example, with applied rows at versions a, b and b and the argument b, the result is 1.
   */
  public override suspend fun countAppliedFromOtherVersions(userId: String, pipelineVersion: String):
      Int {
    val _sql: String =
        "SELECT COUNT(*) FROM email_analyses an\n           JOIN email_records e ON e.id = an.emailRecordId\n           WHERE e.userId = ? AND an.applied = 1 AND an.pipelineVersion != ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, pipelineVersion)
        val _result: Int
        // COUNT(*) always yields exactly one row, so the else branch only guards the case of no
        // row. The 64-bit count is narrowed to Int.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches both tables, so a change to either an analysis or an email record reruns the query.
   * Only rows whose source is the literal AI are returned, the same text
   * __EventSource_enumToString writes for EventSource.AI. Rows come newest first, with id as a
   * tiebreak, capped by limit; in SQLite a negative LIMIT means no cap.
   */
  public override fun observeAiChecks(userId: String, limit: Int): Flow<List<AiCheckRow>> {
    val _sql: String =
        "SELECT an.emailRecordId, e.subject, e.fromAddress, an.isJobRelated, an.detectedStatus, an.company,\n                  an.summary, an.analyzedAt\n           FROM email_analyses an JOIN email_records e ON e.id = an.emailRecordId\n           WHERE e.userId = ? AND an.source = 'AI'\n           ORDER BY an.analyzedAt DESC, an.id DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("email_analyses", "email_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<AiCheckRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: AiCheckRow
          val _tmpEmailRecordId: Long
          // Columns are read by position, 0 to 7, in the order of the SELECT list, so reordering
          // that list means updating every index below.
          _tmpEmailRecordId = _stmt.getLong(0)
          val _tmpSubject: String
          // Subject and fromAddress are read as non-null Strings, unlike the nullable analysis
          // columns that follow.
          _tmpSubject = _stmt.getText(1)
          val _tmpFromAddress: String
          _tmpFromAddress = _stmt.getText(2)
          val _tmpIsJobRelated: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(3).toInt()
          _tmpIsJobRelated = _tmp != 0
          val _tmpDetectedStatus: ApplicationStatus?
          if (_stmt.isNull(4)) {
            _tmpDetectedStatus = null
          } else {
            _tmpDetectedStatus = __ApplicationStatus_stringToEnum(_stmt.getText(4))
          }
          val _tmpCompany: String?
          if (_stmt.isNull(5)) {
            _tmpCompany = null
          } else {
            _tmpCompany = _stmt.getText(5)
          }
          val _tmpSummary: String?
          if (_stmt.isNull(6)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(6)
          }
          val _tmpAnalyzedAt: Long
          _tmpAnalyzedAt = _stmt.getLong(7)
          _item = AiCheckRow(_tmpEmailRecordId,_tmpSubject,_tmpFromAddress,_tmpIsJobRelated,_tmpDetectedStatus,_tmpCompany,_tmpSummary,_tmpAnalyzedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the pipelineVersion of the user's most recently analyzed applied row, or null when the
   * user has no applied rows. If two rows share the newest analyzedAt, which one wins is not
   * defined.
   */
  public override suspend fun latestPipelineVersion(userId: String): String? {
    val _sql: String =
        "SELECT an.pipelineVersion FROM email_analyses an JOIN email_records e ON e.id = an.emailRecordId\n           WHERE e.userId = ? AND an.applied = 1 ORDER BY an.analyzedAt DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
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
   * Clears the applied flag on every analysis that belongs to the user's emails in a single UPDATE
   * run inside a transaction. Rows already at 0 are rewritten without change. The number of rows
   * touched is not returned.
   */
  public override suspend fun markAllUnapplied(userId: String) {
    val _sql: String =
        "UPDATE email_analyses SET applied = 0 WHERE emailRecordId IN (SELECT id FROM email_records WHERE userId = ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // An UPDATE produces no result rows, so one step() runs it and its return value is
        // ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This when has no else branch, so adding an EventSource constant stops compilation until it is
   * mapped here and in __EventSource_stringToEnum.
   */
  private fun __EventSource_enumToString(_value: EventSource): String = when (_value) {
    EventSource.RULES -> "RULES"
    EventSource.AI -> "AI"
    EventSource.MANUAL -> "MANUAL"
  }

  /**
   * These mappings write the names that __ApplicationStatus_stringToEnum expects; renaming a
   * constant without changing both sides makes stored rows unreadable.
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
   * Matching is exact and case-sensitive, so for example rules throws instead of mapping to RULES.
   */
  private fun __EventSource_stringToEnum(_value: String): EventSource = when (_value) {
    "RULES" -> EventSource.RULES
    "AI" -> EventSource.AI
    "MANUAL" -> EventSource.MANUAL
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Any text outside these six names throws IllegalArgumentException during a read.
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
   * Reports that no type converters are needed, because both enums are converted by the private
   * mappers above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
