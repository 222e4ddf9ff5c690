package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class UserUpdateDao_Impl(
  __db: RoomDatabase,
) : UserUpdateDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfUserUpdateEntity: EntityInsertAdapter<UserUpdateEntity>

  private val __updateAdapterOfUserUpdateEntity: EntityDeleteOrUpdateAdapter<UserUpdateEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfUserUpdateEntity = object : EntityInsertAdapter<UserUpdateEntity>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `user_updates` (`id`,`userId`,`applicationId`,`nudgeId`,`text`,`inputMethod`,`createdAt`,`aiSummary`,`resultingStatus`,`aiRawOutput`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserUpdateEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.applicationId)
        val _tmpNudgeId: Long? = entity.nudgeId
        if (_tmpNudgeId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpNudgeId)
        }
        statement.bindText(5, entity.text)
        statement.bindText(6, __InputMethod_enumToString(entity.inputMethod))
        statement.bindLong(7, entity.createdAt)
        val _tmpAiSummary: String? = entity.aiSummary
        if (_tmpAiSummary == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpAiSummary)
        }
        val _tmpResultingStatus: ApplicationStatus? = entity.resultingStatus
        if (_tmpResultingStatus == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, __ApplicationStatus_enumToString(_tmpResultingStatus))
        }
        val _tmpAiRawOutput: String? = entity.aiRawOutput
        if (_tmpAiRawOutput == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpAiRawOutput)
        }
      }
    }
    this.__updateAdapterOfUserUpdateEntity = object : EntityDeleteOrUpdateAdapter<UserUpdateEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `user_updates` SET `id` = ?,`userId` = ?,`applicationId` = ?,`nudgeId` = ?,`text` = ?,`inputMethod` = ?,`createdAt` = ?,`aiSummary` = ?,`resultingStatus` = ?,`aiRawOutput` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserUpdateEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.applicationId)
        val _tmpNudgeId: Long? = entity.nudgeId
        if (_tmpNudgeId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpNudgeId)
        }
        statement.bindText(5, entity.text)
        statement.bindText(6, __InputMethod_enumToString(entity.inputMethod))
        statement.bindLong(7, entity.createdAt)
        val _tmpAiSummary: String? = entity.aiSummary
        if (_tmpAiSummary == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpAiSummary)
        }
        val _tmpResultingStatus: ApplicationStatus? = entity.resultingStatus
        if (_tmpResultingStatus == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, __ApplicationStatus_enumToString(_tmpResultingStatus))
        }
        val _tmpAiRawOutput: String? = entity.aiRawOutput
        if (_tmpAiRawOutput == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpAiRawOutput)
        }
        statement.bindLong(11, entity.id)
      }
    }
  }

  public override suspend fun insert(update: UserUpdateEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfUserUpdateEntity.insertAndReturnId(_connection, update)
    _result
  }

  public override suspend fun update(update: UserUpdateEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfUserUpdateEntity.handle(_connection, update)
  }

  public override fun observeForApplication(applicationId: Long): Flow<List<UserUpdateEntity>> {
    val _sql: String = "SELECT * FROM user_updates WHERE applicationId = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("user_updates")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, applicationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfNudgeId: Int = getColumnIndexOrThrow(_stmt, "nudgeId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfInputMethod: Int = getColumnIndexOrThrow(_stmt, "inputMethod")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAiSummary: Int = getColumnIndexOrThrow(_stmt, "aiSummary")
        val _columnIndexOfResultingStatus: Int = getColumnIndexOrThrow(_stmt, "resultingStatus")
        val _columnIndexOfAiRawOutput: Int = getColumnIndexOrThrow(_stmt, "aiRawOutput")
        val _result: MutableList<UserUpdateEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserUpdateEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long
          _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          val _tmpNudgeId: Long?
          if (_stmt.isNull(_columnIndexOfNudgeId)) {
            _tmpNudgeId = null
          } else {
            _tmpNudgeId = _stmt.getLong(_columnIndexOfNudgeId)
          }
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpInputMethod: InputMethod
          _tmpInputMethod = __InputMethod_stringToEnum(_stmt.getText(_columnIndexOfInputMethod))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpAiSummary: String?
          if (_stmt.isNull(_columnIndexOfAiSummary)) {
            _tmpAiSummary = null
          } else {
            _tmpAiSummary = _stmt.getText(_columnIndexOfAiSummary)
          }
          val _tmpResultingStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfResultingStatus)) {
            _tmpResultingStatus = null
          } else {
            _tmpResultingStatus =
                __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfResultingStatus))
          }
          val _tmpAiRawOutput: String?
          if (_stmt.isNull(_columnIndexOfAiRawOutput)) {
            _tmpAiRawOutput = null
          } else {
            _tmpAiRawOutput = _stmt.getText(_columnIndexOfAiRawOutput)
          }
          _item =
              UserUpdateEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpNudgeId,_tmpText,_tmpInputMethod,_tmpCreatedAt,_tmpAiSummary,_tmpResultingStatus,_tmpAiRawOutput)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun allForUser(userId: String): List<UserUpdateEntity> {
    val _sql: String = "SELECT * FROM user_updates WHERE userId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfNudgeId: Int = getColumnIndexOrThrow(_stmt, "nudgeId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfInputMethod: Int = getColumnIndexOrThrow(_stmt, "inputMethod")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAiSummary: Int = getColumnIndexOrThrow(_stmt, "aiSummary")
        val _columnIndexOfResultingStatus: Int = getColumnIndexOrThrow(_stmt, "resultingStatus")
        val _columnIndexOfAiRawOutput: Int = getColumnIndexOrThrow(_stmt, "aiRawOutput")
        val _result: MutableList<UserUpdateEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserUpdateEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long
          _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          val _tmpNudgeId: Long?
          if (_stmt.isNull(_columnIndexOfNudgeId)) {
            _tmpNudgeId = null
          } else {
            _tmpNudgeId = _stmt.getLong(_columnIndexOfNudgeId)
          }
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpInputMethod: InputMethod
          _tmpInputMethod = __InputMethod_stringToEnum(_stmt.getText(_columnIndexOfInputMethod))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpAiSummary: String?
          if (_stmt.isNull(_columnIndexOfAiSummary)) {
            _tmpAiSummary = null
          } else {
            _tmpAiSummary = _stmt.getText(_columnIndexOfAiSummary)
          }
          val _tmpResultingStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfResultingStatus)) {
            _tmpResultingStatus = null
          } else {
            _tmpResultingStatus =
                __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfResultingStatus))
          }
          val _tmpAiRawOutput: String?
          if (_stmt.isNull(_columnIndexOfAiRawOutput)) {
            _tmpAiRawOutput = null
          } else {
            _tmpAiRawOutput = _stmt.getText(_columnIndexOfAiRawOutput)
          }
          _item =
              UserUpdateEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpNudgeId,_tmpText,_tmpInputMethod,_tmpCreatedAt,_tmpAiSummary,_tmpResultingStatus,_tmpAiRawOutput)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeForUser(userId: String): Flow<List<UserUpdateEntity>> {
    val _sql: String = "SELECT * FROM user_updates WHERE userId = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("user_updates")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfNudgeId: Int = getColumnIndexOrThrow(_stmt, "nudgeId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfInputMethod: Int = getColumnIndexOrThrow(_stmt, "inputMethod")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAiSummary: Int = getColumnIndexOrThrow(_stmt, "aiSummary")
        val _columnIndexOfResultingStatus: Int = getColumnIndexOrThrow(_stmt, "resultingStatus")
        val _columnIndexOfAiRawOutput: Int = getColumnIndexOrThrow(_stmt, "aiRawOutput")
        val _result: MutableList<UserUpdateEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserUpdateEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long
          _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          val _tmpNudgeId: Long?
          if (_stmt.isNull(_columnIndexOfNudgeId)) {
            _tmpNudgeId = null
          } else {
            _tmpNudgeId = _stmt.getLong(_columnIndexOfNudgeId)
          }
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpInputMethod: InputMethod
          _tmpInputMethod = __InputMethod_stringToEnum(_stmt.getText(_columnIndexOfInputMethod))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpAiSummary: String?
          if (_stmt.isNull(_columnIndexOfAiSummary)) {
            _tmpAiSummary = null
          } else {
            _tmpAiSummary = _stmt.getText(_columnIndexOfAiSummary)
          }
          val _tmpResultingStatus: ApplicationStatus?
          if (_stmt.isNull(_columnIndexOfResultingStatus)) {
            _tmpResultingStatus = null
          } else {
            _tmpResultingStatus =
                __ApplicationStatus_stringToEnum(_stmt.getText(_columnIndexOfResultingStatus))
          }
          val _tmpAiRawOutput: String?
          if (_stmt.isNull(_columnIndexOfAiRawOutput)) {
            _tmpAiRawOutput = null
          } else {
            _tmpAiRawOutput = _stmt.getText(_columnIndexOfAiRawOutput)
          }
          _item =
              UserUpdateEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpNudgeId,_tmpText,_tmpInputMethod,_tmpCreatedAt,_tmpAiSummary,_tmpResultingStatus,_tmpAiRawOutput)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __InputMethod_enumToString(_value: InputMethod): String = when (_value) {
    InputMethod.TYPED -> "TYPED"
    InputMethod.VOICE -> "VOICE"
  }

  private fun __ApplicationStatus_enumToString(_value: ApplicationStatus): String = when (_value) {
    ApplicationStatus.APPLIED -> "APPLIED"
    ApplicationStatus.IN_REVIEW -> "IN_REVIEW"
    ApplicationStatus.INTERVIEW -> "INTERVIEW"
    ApplicationStatus.OFFER -> "OFFER"
    ApplicationStatus.REJECTED -> "REJECTED"
    ApplicationStatus.WITHDRAWN -> "WITHDRAWN"
  }

  private fun __InputMethod_stringToEnum(_value: String): InputMethod = when (_value) {
    "TYPED" -> InputMethod.TYPED
    "VOICE" -> InputMethod.VOICE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __ApplicationStatus_stringToEnum(_value: String): ApplicationStatus = when (_value) {
    "INTERVIEW" -> ApplicationStatus.INTERVIEW
    "WITHDRAWN" -> ApplicationStatus.WITHDRAWN
    "APPLIED" -> ApplicationStatus.APPLIED
    "OFFER" -> ApplicationStatus.OFFER
    "REJECTED" -> ApplicationStatus.REJECTED
    "IN_REVIEW" -> ApplicationStatus.IN_REVIEW
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
