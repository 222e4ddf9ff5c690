/*
 * Stores and reads interview preparation and practice answer rows in a Room database on behalf of
 * CoachDao. Writes go through two insert adapters or an UPDATE statement, each run by
 * performSuspending on a writable connection inside a transaction. The two observe methods return
 * Flows that re-run their SELECT and emit a new result whenever the table they name changes. Reads
 * map columns by name into entities, and InputMethod is stored as its constant name and turned
 * back into the enum when read.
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

@Suppress("UNCHECKED_CAST", "LOCAL_VARIABLE_EXPLICIT_TYPE", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_VARIABLE")
class CoachDao_Impl(
  __db: RoomDatabase,
) : CoachDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfInterviewPrepEntity: EntityInsertAdapter<InterviewPrepEntity>

  private val __insertAdapterOfPracticeAnswerEntity: EntityInsertAdapter<PracticeAnswerEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE means that if the new prep row conflicts with an existing key, the
    // existing row is replaced instead of the insert failing.
    this.__insertAdapterOfInterviewPrepEntity = object : EntityInsertAdapter<InterviewPrepEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `interview_preps` (`applicationId`,`jobDescription`,`contentJson`,`checklistDone`,`generatedAt`,`generatorVersion`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: InterviewPrepEntity) {
        statement.bindLong(1, entity.applicationId)
        // A null jobDescription is bound as SQL NULL; every other text column is bound directly.
        val _tmpJobDescription: String? = entity.jobDescription
        if (_tmpJobDescription == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpJobDescription)
        }
        statement.bindText(3, entity.contentJson)
        statement.bindText(4, entity.checklistDone)
        statement.bindLong(5, entity.generatedAt)
        statement.bindText(6, entity.generatorVersion)
      }
    }
    this.__insertAdapterOfPracticeAnswerEntity = object : EntityInsertAdapter<PracticeAnswerEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL so the database picks the key. For example, id 0
      // gets a new key, while id 7 is written as 7. OR ABORT makes an insert with an id that
      // already exists fail instead of overwriting the row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `practice_answers` (`id`,`applicationId`,`question`,`answer`,`inputMethod`,`score`,`feedbackJson`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PracticeAnswerEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.applicationId)
        statement.bindText(3, entity.question)
        statement.bindText(4, entity.answer)
        statement.bindText(5, __InputMethod_enumToString(entity.inputMethod))
        // score is an Int stored as a 64-bit integer, and observePractice narrows it back with
        // toInt().
        statement.bindLong(6, entity.score.toLong())
        statement.bindText(7, entity.feedbackJson)
        statement.bindLong(8, entity.createdAt)
      }
    }
  }

  /**
   * The false and true flags request a writable connection and a transaction, so the insert either
   * completes or is rolled back.
   */
  public override suspend fun savePrep(prep: InterviewPrepEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfInterviewPrepEntity.insert(_connection, prep)
  }

  /**
   * insertAndReturnId returns the rowid of the new row, which is the key the database assigned
   * when the id was 0.
   */
  public override suspend fun insertPractice(answer: PracticeAnswerEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPracticeAnswerEntity.insertAndReturnId(_connection, answer)
    _result
  }

  public override fun observePrep(applicationId: Long): Flow<InterviewPrepEntity?> {
    val _sql: String = "SELECT * FROM interview_preps WHERE applicationId = ?"
    // Only changes to interview_preps trigger a re-query, and each emission is a freshly built
    // entity or null.
    return createFlow(__db, false, arrayOf("interview_preps")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, applicationId)
        // Columns are resolved by name rather than position, so a schema without one of these
        // columns throws instead of reading the wrong value.
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfJobDescription: Int = getColumnIndexOrThrow(_stmt, "jobDescription")
        val _columnIndexOfContentJson: Int = getColumnIndexOrThrow(_stmt, "contentJson")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfGeneratedAt: Int = getColumnIndexOrThrow(_stmt, "generatedAt")
        val _columnIndexOfGeneratorVersion: Int = getColumnIndexOrThrow(_stmt, "generatorVersion")
        val _result: InterviewPrepEntity?
        if (_stmt.step()) {
          val _tmpApplicationId: Long
          _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          val _tmpJobDescription: String?
          if (_stmt.isNull(_columnIndexOfJobDescription)) {
            _tmpJobDescription = null
          } else {
            _tmpJobDescription = _stmt.getText(_columnIndexOfJobDescription)
          }
          val _tmpContentJson: String
          _tmpContentJson = _stmt.getText(_columnIndexOfContentJson)
          val _tmpChecklistDone: String
          _tmpChecklistDone = _stmt.getText(_columnIndexOfChecklistDone)
          val _tmpGeneratedAt: Long
          _tmpGeneratedAt = _stmt.getLong(_columnIndexOfGeneratedAt)
          val _tmpGeneratorVersion: String
          _tmpGeneratorVersion = _stmt.getText(_columnIndexOfGeneratorVersion)
          _result = InterviewPrepEntity(_tmpApplicationId, _tmpJobDescription, _tmpContentJson, _tmpChecklistDone, _tmpGeneratedAt, _tmpGeneratorVersion)
        } else {
          _result = null
        }
        return@createFlow _result
      } finally {
        // The statement is closed in finally, so it is released even if column lookup or mapping
        // throws.
        _stmt.close()
      }
    }
  }

  public override fun observePractice(applicationId: Long): Flow<List<PracticeAnswerEntity>> {
    // DESC on createdAt puts the newest answers first; if nothing matches, an empty list is
    // emitted.
    val _sql: String = "SELECT * FROM practice_answers WHERE applicationId = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("practice_answers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, applicationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfQuestion: Int = getColumnIndexOrThrow(_stmt, "question")
        val _columnIndexOfAnswer: Int = getColumnIndexOrThrow(_stmt, "answer")
        val _columnIndexOfInputMethod: Int = getColumnIndexOrThrow(_stmt, "inputMethod")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfFeedbackJson: Int = getColumnIndexOrThrow(_stmt, "feedbackJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<PracticeAnswerEntity> = mutableListOf<PracticeAnswerEntity>()
        while (_stmt.step()) {
          val _item: PracticeAnswerEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpApplicationId: Long
          _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          val _tmpQuestion: String
          _tmpQuestion = _stmt.getText(_columnIndexOfQuestion)
          val _tmpAnswer: String
          _tmpAnswer = _stmt.getText(_columnIndexOfAnswer)
          val _tmpInputMethod: InputMethod
          // A stored value other than TYPED or VOICE throws here, which ends the Flow with that
          // exception.
          _tmpInputMethod = __InputMethod_stringToEnum(_stmt.getText(_columnIndexOfInputMethod))
          val _tmpScore: Int
          _tmpScore = _stmt.getLong(_columnIndexOfScore).toInt()
          val _tmpFeedbackJson: String
          _tmpFeedbackJson = _stmt.getText(_columnIndexOfFeedbackJson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = PracticeAnswerEntity(_tmpId, _tmpApplicationId, _tmpQuestion, _tmpAnswer, _tmpInputMethod, _tmpScore, _tmpFeedbackJson, _tmpCreatedAt)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * If no prep exists for applicationId, the UPDATE changes nothing and no error is raised,
   * because the affected row count is not checked.
   */
  public override suspend fun setChecklistDone(applicationId: Long, done: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE interview_preps SET checklistDone = ? WHERE applicationId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, done)
      _argIndex = 2
      _stmt.bindLong(_argIndex, applicationId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Each enum constant is written as its exact name, which __InputMethod_stringToEnum reverses.
   */
  private fun __InputMethod_enumToString(_value: InputMethod): String = when (_value) {
    InputMethod.TYPED -> "TYPED"
    InputMethod.VOICE -> "VOICE"
  }

  private fun __InputMethod_stringToEnum(_value: String): InputMethod = when (_value) {
    "TYPED" -> InputMethod.TYPED
    "VOICE" -> InputMethod.VOICE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * These queries need no type converters, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
