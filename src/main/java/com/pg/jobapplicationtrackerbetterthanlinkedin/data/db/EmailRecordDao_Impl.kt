package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EmailRecordDao_Impl(
  __db: RoomDatabase,
) : EmailRecordDao {
  private val __db: RoomDatabase

  private val insertAdapterOfEmailRecordEntity: EntityInsertAdapter<EmailRecordEntity>
  init {
    this.__db = __db
    this.insertAdapterOfEmailRecordEntity = object : EntityInsertAdapter<EmailRecordEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `email_records` (`id`,`userId`,`emailAccountId`,`providerMessageId`,`threadId`,`fromAddress`,`subject`,`snippet`,`labels`,`receivedAt`,`fetchedAt`,`applicationId`,`processingState`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EmailRecordEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.emailAccountId)
        statement.bindText(4, entity.providerMessageId)
        statement.bindText(5, entity.threadId)
        statement.bindText(6, entity.fromAddress)
        statement.bindText(7, entity.subject)
        statement.bindText(8, entity.snippet)
        statement.bindText(9, entity.labels)
        statement.bindLong(10, entity.receivedAt)
        statement.bindLong(11, entity.fetchedAt)
        val _tmpapplicationId: Long? = entity.applicationId
        if (_tmpapplicationId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpapplicationId)
        }
        statement.bindText(13, __ProcessingState_enumToString(entity.processingState))
      }
    }
  }

  public override suspend fun insert(email: EmailRecordEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    insertAdapterOfEmailRecordEntity.insertAndReturnId(_connection, email)
  }

  public override suspend fun insertAll(emails: List<EmailRecordEntity>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    insertAdapterOfEmailRecordEntity.insertAndReturnIdsList(_connection, emails)
  }

  public override suspend fun existingProviderIds(emailAccountId: String, ids: List<String>):
      List<String> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT providerMessageId FROM email_records WHERE emailAccountId = ? AND providerMessageId IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, emailAccountId)
        _argIndex = 2
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: String
          _item_1 = _stmt.getText(0)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getById(id: Long): EmailRecordEntity? = performSuspending(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT * FROM email_records WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfEmailAccountId: Int = getColumnIndexOrThrow(_stmt, "emailAccountId")
      val _columnIndexOfProviderMessageId: Int = getColumnIndexOrThrow(_stmt, "providerMessageId")
      val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
      val _columnIndexOfFromAddress: Int = getColumnIndexOrThrow(_stmt, "fromAddress")
      val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
      val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
      val _columnIndexOfLabels: Int = getColumnIndexOrThrow(_stmt, "labels")
      val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
      val _columnIndexOfFetchedAt: Int = getColumnIndexOrThrow(_stmt, "fetchedAt")
      val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
      val _columnIndexOfProcessingState: Int = getColumnIndexOrThrow(_stmt, "processingState")
      val _result: EmailRecordEntity?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpUserId: String
        _tmpUserId = _stmt.getText(_columnIndexOfUserId)
        val _tmpEmailAccountId: String
        _tmpEmailAccountId = _stmt.getText(_columnIndexOfEmailAccountId)
        val _tmpProviderMessageId: String
        _tmpProviderMessageId = _stmt.getText(_columnIndexOfProviderMessageId)
        val _tmpThreadId: String
        _tmpThreadId = _stmt.getText(_columnIndexOfThreadId)
        val _tmpFromAddress: String
        _tmpFromAddress = _stmt.getText(_columnIndexOfFromAddress)
        val _tmpSubject: String
        _tmpSubject = _stmt.getText(_columnIndexOfSubject)
        val _tmpSnippet: String
        _tmpSnippet = _stmt.getText(_columnIndexOfSnippet)
        val _tmpLabels: String
        _tmpLabels = _stmt.getText(_columnIndexOfLabels)
        val _tmpReceivedAt: Long
        _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
        val _tmpFetchedAt: Long
        _tmpFetchedAt = _stmt.getLong(_columnIndexOfFetchedAt)
        val _tmpApplicationId: Long?
        if (_stmt.isNull(_columnIndexOfApplicationId)) {
          _tmpApplicationId = null
        } else {
          _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
        }
        val _tmpProcessingState: ProcessingState
        _tmpProcessingState =
            __ProcessingState_stringToEnum(_stmt.getText(_columnIndexOfProcessingState))
        _result = EmailRecordEntity(id = _tmpId,
            userId = _tmpUserId,
            emailAccountId = _tmpEmailAccountId,
            providerMessageId = _tmpProviderMessageId,
            threadId = _tmpThreadId,
            fromAddress = _tmpFromAddress,
            subject = _tmpSubject,
            snippet = _tmpSnippet,
            labels = _tmpLabels,
            receivedAt = _tmpReceivedAt,
            fetchedAt = _tmpFetchedAt,
            applicationId = _tmpApplicationId,
            processingState = _tmpProcessingState)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun pending(userId: String): List<EmailRecordEntity> =
      performSuspending(__db, true, false) { _connection ->
    val _sql: String =
        "SELECT * FROM email_records WHERE userId = ? AND processingState = 'PENDING' ORDER BY receivedAt ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfEmailAccountId: Int = getColumnIndexOrThrow(_stmt, "emailAccountId")
      val _columnIndexOfProviderMessageId: Int = getColumnIndexOrThrow(_stmt, "providerMessageId")
      val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
      val _columnIndexOfFromAddress: Int = getColumnIndexOrThrow(_stmt, "fromAddress")
      val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
      val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
      val _columnIndexOfLabels: Int = getColumnIndexOrThrow(_stmt, "labels")
      val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
      val _columnIndexOfFetchedAt: Int = getColumnIndexOrThrow(_stmt, "fetchedAt")
      val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
      val _columnIndexOfProcessingState: Int = getColumnIndexOrThrow(_stmt, "processingState")
      val _result: MutableList<EmailRecordEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: EmailRecordEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpUserId: String
        _tmpUserId = _stmt.getText(_columnIndexOfUserId)
        val _tmpEmailAccountId: String
        _tmpEmailAccountId = _stmt.getText(_columnIndexOfEmailAccountId)
        val _tmpProviderMessageId: String
        _tmpProviderMessageId = _stmt.getText(_columnIndexOfProviderMessageId)
        val _tmpThreadId: String
        _tmpThreadId = _stmt.getText(_columnIndexOfThreadId)
        val _tmpFromAddress: String
        _tmpFromAddress = _stmt.getText(_columnIndexOfFromAddress)
        val _tmpSubject: String
        _tmpSubject = _stmt.getText(_columnIndexOfSubject)
        val _tmpSnippet: String
        _tmpSnippet = _stmt.getText(_columnIndexOfSnippet)
        val _tmpLabels: String
        _tmpLabels = _stmt.getText(_columnIndexOfLabels)
        val _tmpReceivedAt: Long
        _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
        val _tmpFetchedAt: Long
        _tmpFetchedAt = _stmt.getLong(_columnIndexOfFetchedAt)
        val _tmpApplicationId: Long?
        if (_stmt.isNull(_columnIndexOfApplicationId)) {
          _tmpApplicationId = null
        } else {
          _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
        }
        val _tmpProcessingState: ProcessingState
        _tmpProcessingState =
            __ProcessingState_stringToEnum(_stmt.getText(_columnIndexOfProcessingState))
        _item = EmailRecordEntity(id = _tmpId,
            userId = _tmpUserId,
            emailAccountId = _tmpEmailAccountId,
            providerMessageId = _tmpProviderMessageId,
            threadId = _tmpThreadId,
            fromAddress = _tmpFromAddress,
            subject = _tmpSubject,
            snippet = _tmpSnippet,
            labels = _tmpLabels,
            receivedAt = _tmpReceivedAt,
            fetchedAt = _tmpFetchedAt,
            applicationId = _tmpApplicationId,
            processingState = _tmpProcessingState)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override fun observeForApplication(applicationId: Long): Flow<List<EmailRecordEntity>> {
    val _sql: String =
        "SELECT * FROM email_records WHERE applicationId = ? ORDER BY receivedAt ASC"
    return createFlow(__db, false, arrayOf("email_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, applicationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfEmailAccountId: Int = getColumnIndexOrThrow(_stmt, "emailAccountId")
        val _columnIndexOfProviderMessageId: Int = getColumnIndexOrThrow(_stmt, "providerMessageId")
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
        val _columnIndexOfFromAddress: Int = getColumnIndexOrThrow(_stmt, "fromAddress")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
        val _columnIndexOfLabels: Int = getColumnIndexOrThrow(_stmt, "labels")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfFetchedAt: Int = getColumnIndexOrThrow(_stmt, "fetchedAt")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfProcessingState: Int = getColumnIndexOrThrow(_stmt, "processingState")
        val _result: MutableList<EmailRecordEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmailRecordEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpEmailAccountId: String
          _tmpEmailAccountId = _stmt.getText(_columnIndexOfEmailAccountId)
          val _tmpProviderMessageId: String
          _tmpProviderMessageId = _stmt.getText(_columnIndexOfProviderMessageId)
          val _tmpThreadId: String
          _tmpThreadId = _stmt.getText(_columnIndexOfThreadId)
          val _tmpFromAddress: String
          _tmpFromAddress = _stmt.getText(_columnIndexOfFromAddress)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpSnippet: String
          _tmpSnippet = _stmt.getText(_columnIndexOfSnippet)
          val _tmpLabels: String
          _tmpLabels = _stmt.getText(_columnIndexOfLabels)
          val _tmpReceivedAt: Long
          _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
          val _tmpFetchedAt: Long
          _tmpFetchedAt = _stmt.getLong(_columnIndexOfFetchedAt)
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpProcessingState: ProcessingState
          _tmpProcessingState =
              __ProcessingState_stringToEnum(_stmt.getText(_columnIndexOfProcessingState))
          _item = EmailRecordEntity(id = _tmpId,
              userId = _tmpUserId,
              emailAccountId = _tmpEmailAccountId,
              providerMessageId = _tmpProviderMessageId,
              threadId = _tmpThreadId,
              fromAddress = _tmpFromAddress,
              subject = _tmpSubject,
              snippet = _tmpSnippet,
              labels = _tmpLabels,
              receivedAt = _tmpReceivedAt,
              fetchedAt = _tmpFetchedAt,
              applicationId = _tmpApplicationId,
              processingState = _tmpProcessingState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeCount(userId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM email_records WHERE userId = ?"
    return createFlow(__db, false, arrayOf("email_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: Int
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

  public override suspend fun applicationIdForThread(
    userId: String,
    threadId: String,
    excludeId: Long,
  ): Long? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |SELECT applicationId FROM email_records
        |           WHERE userId = ? AND threadId = ? AND id != ? AND applicationId IS NOT NULL
        |           ORDER BY receivedAt DESC LIMIT 1
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      _argIndex = 2
      _stmt.bindText(_argIndex, threadId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, excludeId)
      val _result: Long?
      if (_stmt.step()) {
        val _tmp: Long?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0)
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

  public override suspend fun allForUser(userId: String): List<EmailRecordEntity> =
      performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM email_records WHERE userId = ? ORDER BY receivedAt ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfEmailAccountId: Int = getColumnIndexOrThrow(_stmt, "emailAccountId")
      val _columnIndexOfProviderMessageId: Int = getColumnIndexOrThrow(_stmt, "providerMessageId")
      val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "threadId")
      val _columnIndexOfFromAddress: Int = getColumnIndexOrThrow(_stmt, "fromAddress")
      val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
      val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
      val _columnIndexOfLabels: Int = getColumnIndexOrThrow(_stmt, "labels")
      val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
      val _columnIndexOfFetchedAt: Int = getColumnIndexOrThrow(_stmt, "fetchedAt")
      val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
      val _columnIndexOfProcessingState: Int = getColumnIndexOrThrow(_stmt, "processingState")
      val _result: MutableList<EmailRecordEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: EmailRecordEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpUserId: String
        _tmpUserId = _stmt.getText(_columnIndexOfUserId)
        val _tmpEmailAccountId: String
        _tmpEmailAccountId = _stmt.getText(_columnIndexOfEmailAccountId)
        val _tmpProviderMessageId: String
        _tmpProviderMessageId = _stmt.getText(_columnIndexOfProviderMessageId)
        val _tmpThreadId: String
        _tmpThreadId = _stmt.getText(_columnIndexOfThreadId)
        val _tmpFromAddress: String
        _tmpFromAddress = _stmt.getText(_columnIndexOfFromAddress)
        val _tmpSubject: String
        _tmpSubject = _stmt.getText(_columnIndexOfSubject)
        val _tmpSnippet: String
        _tmpSnippet = _stmt.getText(_columnIndexOfSnippet)
        val _tmpLabels: String
        _tmpLabels = _stmt.getText(_columnIndexOfLabels)
        val _tmpReceivedAt: Long
        _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
        val _tmpFetchedAt: Long
        _tmpFetchedAt = _stmt.getLong(_columnIndexOfFetchedAt)
        val _tmpApplicationId: Long?
        if (_stmt.isNull(_columnIndexOfApplicationId)) {
          _tmpApplicationId = null
        } else {
          _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
        }
        val _tmpProcessingState: ProcessingState
        _tmpProcessingState =
            __ProcessingState_stringToEnum(_stmt.getText(_columnIndexOfProcessingState))
        _item = EmailRecordEntity(id = _tmpId,
            userId = _tmpUserId,
            emailAccountId = _tmpEmailAccountId,
            providerMessageId = _tmpProviderMessageId,
            threadId = _tmpThreadId,
            fromAddress = _tmpFromAddress,
            subject = _tmpSubject,
            snippet = _tmpSnippet,
            labels = _tmpLabels,
            receivedAt = _tmpReceivedAt,
            fetchedAt = _tmpFetchedAt,
            applicationId = _tmpApplicationId,
            processingState = _tmpProcessingState)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun linkToApplication(id: Long, applicationId: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE email_records SET applicationId = ?, processingState = 'LINKED' WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, applicationId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun setState(id: Long, state: ProcessingState): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE email_records SET processingState = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, __ProcessingState_enumToString(state))
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun resetForUser(userId: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String =
        "UPDATE email_records SET processingState = 'PENDING', applicationId = NULL WHERE userId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __ProcessingState_enumToString(_value: ProcessingState): String = when (_value) {
    ProcessingState.PENDING -> "PENDING"
    ProcessingState.LINKED -> "LINKED"
    ProcessingState.IGNORED -> "IGNORED"
    ProcessingState.FAILED -> "FAILED"
  }

  private fun __ProcessingState_stringToEnum(_value: String): ProcessingState = when (_value) {
    "PENDING" -> ProcessingState.PENDING
    "LINKED" -> ProcessingState.LINKED
    "IGNORED" -> ProcessingState.IGNORED
    "FAILED" -> ProcessingState.FAILED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
