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

@Suppress("ConvertSecondaryConstructorToPrimary", "NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName", "RedundantVisibilityModifier")
@Generated(value = ["androidx.room.RoomProcessor"])
public class NudgeDao_Impl(
  __db: RoomDatabase,
) : NudgeDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfNudgeEntity: EntityInsertAdapter<NudgeEntity>

  private val __insertAdapterOfNudgeInteractionEntity: EntityInsertAdapter<NudgeInteractionEntity>

  private val __updateAdapterOfNudgeEntity: EntityDeleteOrUpdateAdapter<NudgeEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfNudgeEntity = object : EntityInsertAdapter<NudgeEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `nudges` (`id`,`userId`,`applicationId`,`triggerEventId`,`type`,`title`,`message`,`suggestedAction`,`priority`,`source`,`status`,`createdAt`,`showAfter`,`dueAt`,`snoozedUntil`,`deliveredAt`,`deliveredVia`,`openedAt`,`resolvedAt`,`resolutionNote`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NudgeEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.userId)
        val _tmpApplicationId: Long? = entity.applicationId
        if (_tmpApplicationId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpApplicationId)
        }
        val _tmpTriggerEventId: Long? = entity.triggerEventId
        if (_tmpTriggerEventId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpTriggerEventId)
        }
        statement.bindText(5, __NudgeType_enumToString(entity.type))
        statement.bindText(6, entity.title)
        statement.bindText(7, entity.message)
        val _tmpSuggestedAction: String? = entity.suggestedAction
        if (_tmpSuggestedAction == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpSuggestedAction)
        }
        statement.bindText(9, __NudgePriority_enumToString(entity.priority))
        statement.bindText(10, __EventSource_enumToString(entity.source))
        statement.bindText(11, __NudgeStatus_enumToString(entity.status))
        statement.bindLong(12, entity.createdAt)
        statement.bindLong(13, entity.showAfter)
        val _tmpDueAt: Long? = entity.dueAt
        if (_tmpDueAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpDueAt)
        }
        val _tmpSnoozedUntil: Long? = entity.snoozedUntil
        if (_tmpSnoozedUntil == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpSnoozedUntil)
        }
        val _tmpDeliveredAt: Long? = entity.deliveredAt
        if (_tmpDeliveredAt == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpDeliveredAt)
        }
        val _tmpDeliveredVia: NudgeChannel? = entity.deliveredVia
        if (_tmpDeliveredVia == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, __NudgeChannel_enumToString(_tmpDeliveredVia))
        }
        val _tmpOpenedAt: Long? = entity.openedAt
        if (_tmpOpenedAt == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpOpenedAt)
        }
        val _tmpResolvedAt: Long? = entity.resolvedAt
        if (_tmpResolvedAt == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpResolvedAt)
        }
        val _tmpResolutionNote: String? = entity.resolutionNote
        if (_tmpResolutionNote == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpResolutionNote)
        }
      }
    }
    this.__insertAdapterOfNudgeInteractionEntity = object :
        EntityInsertAdapter<NudgeInteractionEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `nudge_interactions` (`id`,`nudgeId`,`type`,`channel`,`note`,`occurredAt`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NudgeInteractionEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.nudgeId)
        statement.bindText(3, __NudgeInteractionType_enumToString(entity.type))
        val _tmpChannel: NudgeChannel? = entity.channel
        if (_tmpChannel == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, __NudgeChannel_enumToString(_tmpChannel))
        }
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpNote)
        }
        statement.bindLong(6, entity.occurredAt)
      }
    }
    this.__updateAdapterOfNudgeEntity = object : EntityDeleteOrUpdateAdapter<NudgeEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `nudges` SET `id` = ?,`userId` = ?,`applicationId` = ?,`triggerEventId` = ?,`type` = ?,`title` = ?,`message` = ?,`suggestedAction` = ?,`priority` = ?,`source` = ?,`status` = ?,`createdAt` = ?,`showAfter` = ?,`dueAt` = ?,`snoozedUntil` = ?,`deliveredAt` = ?,`deliveredVia` = ?,`openedAt` = ?,`resolvedAt` = ?,`resolutionNote` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NudgeEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.userId)
        val _tmpApplicationId: Long? = entity.applicationId
        if (_tmpApplicationId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpApplicationId)
        }
        val _tmpTriggerEventId: Long? = entity.triggerEventId
        if (_tmpTriggerEventId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpTriggerEventId)
        }
        statement.bindText(5, __NudgeType_enumToString(entity.type))
        statement.bindText(6, entity.title)
        statement.bindText(7, entity.message)
        val _tmpSuggestedAction: String? = entity.suggestedAction
        if (_tmpSuggestedAction == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpSuggestedAction)
        }
        statement.bindText(9, __NudgePriority_enumToString(entity.priority))
        statement.bindText(10, __EventSource_enumToString(entity.source))
        statement.bindText(11, __NudgeStatus_enumToString(entity.status))
        statement.bindLong(12, entity.createdAt)
        statement.bindLong(13, entity.showAfter)
        val _tmpDueAt: Long? = entity.dueAt
        if (_tmpDueAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpDueAt)
        }
        val _tmpSnoozedUntil: Long? = entity.snoozedUntil
        if (_tmpSnoozedUntil == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpSnoozedUntil)
        }
        val _tmpDeliveredAt: Long? = entity.deliveredAt
        if (_tmpDeliveredAt == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpDeliveredAt)
        }
        val _tmpDeliveredVia: NudgeChannel? = entity.deliveredVia
        if (_tmpDeliveredVia == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, __NudgeChannel_enumToString(_tmpDeliveredVia))
        }
        val _tmpOpenedAt: Long? = entity.openedAt
        if (_tmpOpenedAt == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpOpenedAt)
        }
        val _tmpResolvedAt: Long? = entity.resolvedAt
        if (_tmpResolvedAt == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpResolvedAt)
        }
        val _tmpResolutionNote: String? = entity.resolutionNote
        if (_tmpResolutionNote == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpResolutionNote)
        }
        statement.bindLong(21, entity.id)
      }
    }
  }

  public override suspend fun insert(nudge: NudgeEntity): Long = performSuspending(__db, false, true)
      { _connection ->
    return@performSuspending __insertAdapterOfNudgeEntity.insertAndReturnId(_connection, nudge)
  }

  public override suspend fun insertInteraction(interaction: NudgeInteractionEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    return@performSuspending __insertAdapterOfNudgeInteractionEntity.insertAndReturnId(_connection, interaction)
  }

  public override suspend fun update(nudge: NudgeEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfNudgeEntity.handle(_connection, nudge)
  }

  public override suspend fun getById(id: Long): NudgeEntity? {
    val _sql: String = "SELECT * FROM nudges WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTriggerEventId: Int = getColumnIndexOrThrow(_stmt, "triggerEventId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfSuggestedAction: Int = getColumnIndexOrThrow(_stmt, "suggestedAction")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfShowAfter: Int = getColumnIndexOrThrow(_stmt, "showAfter")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfSnoozedUntil: Int = getColumnIndexOrThrow(_stmt, "snoozedUntil")
        val _columnIndexOfDeliveredAt: Int = getColumnIndexOrThrow(_stmt, "deliveredAt")
        val _columnIndexOfDeliveredVia: Int = getColumnIndexOrThrow(_stmt, "deliveredVia")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfResolvedAt: Int = getColumnIndexOrThrow(_stmt, "resolvedAt")
        val _columnIndexOfResolutionNote: Int = getColumnIndexOrThrow(_stmt, "resolutionNote")
        val _result: NudgeEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTriggerEventId: Long?
          if (_stmt.isNull(_columnIndexOfTriggerEventId)) {
            _tmpTriggerEventId = null
          } else {
            _tmpTriggerEventId = _stmt.getLong(_columnIndexOfTriggerEventId)
          }
          val _tmpType: NudgeType
          _tmpType = __NudgeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpSuggestedAction: String?
          if (_stmt.isNull(_columnIndexOfSuggestedAction)) {
            _tmpSuggestedAction = null
          } else {
            _tmpSuggestedAction = _stmt.getText(_columnIndexOfSuggestedAction)
          }
          val _tmpPriority: NudgePriority
          _tmpPriority = __NudgePriority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpStatus: NudgeStatus
          _tmpStatus = __NudgeStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpShowAfter: Long
          _tmpShowAfter = _stmt.getLong(_columnIndexOfShowAfter)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpSnoozedUntil: Long?
          if (_stmt.isNull(_columnIndexOfSnoozedUntil)) {
            _tmpSnoozedUntil = null
          } else {
            _tmpSnoozedUntil = _stmt.getLong(_columnIndexOfSnoozedUntil)
          }
          val _tmpDeliveredAt: Long?
          if (_stmt.isNull(_columnIndexOfDeliveredAt)) {
            _tmpDeliveredAt = null
          } else {
            _tmpDeliveredAt = _stmt.getLong(_columnIndexOfDeliveredAt)
          }
          val _tmpDeliveredVia: NudgeChannel?
          if (_stmt.isNull(_columnIndexOfDeliveredVia)) {
            _tmpDeliveredVia = null
          } else {
            _tmpDeliveredVia = __NudgeChannel_stringToEnum(_stmt.getText(_columnIndexOfDeliveredVia))
          }
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpResolvedAt: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAt)) {
            _tmpResolvedAt = null
          } else {
            _tmpResolvedAt = _stmt.getLong(_columnIndexOfResolvedAt)
          }
          val _tmpResolutionNote: String?
          if (_stmt.isNull(_columnIndexOfResolutionNote)) {
            _tmpResolutionNote = null
          } else {
            _tmpResolutionNote = _stmt.getText(_columnIndexOfResolutionNote)
          }
          _result = NudgeEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpTriggerEventId,_tmpType,_tmpTitle,_tmpMessage,_tmpSuggestedAction,_tmpPriority,_tmpSource,_tmpStatus,_tmpCreatedAt,_tmpShowAfter,_tmpDueAt,_tmpSnoozedUntil,_tmpDeliveredAt,_tmpDeliveredVia,_tmpOpenedAt,_tmpResolvedAt,_tmpResolutionNote)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeActive(userId: String, now: Long): Flow<List<NudgeEntity>> {
    val _sql: String =
        "SELECT * FROM nudges\n           WHERE userId = ?\n             AND status IN ('PENDING', 'SHOWN', 'SNOOZED')\n             AND showAfter <= ?\n             AND (dueAt IS NULL OR dueAt > ?)\n             AND (snoozedUntil IS NULL OR snoozedUntil <= ?)\n           ORDER BY CASE priority WHEN 'HIGH' THEN 0 WHEN 'NORMAL' THEN 1 ELSE 2 END,\n                    COALESCE(dueAt, showAfter) ASC"
    return createFlow(__db, false, arrayOf("nudges")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
        _argIndex = 3
        _stmt.bindLong(_argIndex, now)
        _argIndex = 4
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTriggerEventId: Int = getColumnIndexOrThrow(_stmt, "triggerEventId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfSuggestedAction: Int = getColumnIndexOrThrow(_stmt, "suggestedAction")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfShowAfter: Int = getColumnIndexOrThrow(_stmt, "showAfter")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfSnoozedUntil: Int = getColumnIndexOrThrow(_stmt, "snoozedUntil")
        val _columnIndexOfDeliveredAt: Int = getColumnIndexOrThrow(_stmt, "deliveredAt")
        val _columnIndexOfDeliveredVia: Int = getColumnIndexOrThrow(_stmt, "deliveredVia")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfResolvedAt: Int = getColumnIndexOrThrow(_stmt, "resolvedAt")
        val _columnIndexOfResolutionNote: Int = getColumnIndexOrThrow(_stmt, "resolutionNote")
        val _result: MutableList<NudgeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NudgeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTriggerEventId: Long?
          if (_stmt.isNull(_columnIndexOfTriggerEventId)) {
            _tmpTriggerEventId = null
          } else {
            _tmpTriggerEventId = _stmt.getLong(_columnIndexOfTriggerEventId)
          }
          val _tmpType: NudgeType
          _tmpType = __NudgeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpSuggestedAction: String?
          if (_stmt.isNull(_columnIndexOfSuggestedAction)) {
            _tmpSuggestedAction = null
          } else {
            _tmpSuggestedAction = _stmt.getText(_columnIndexOfSuggestedAction)
          }
          val _tmpPriority: NudgePriority
          _tmpPriority = __NudgePriority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpStatus: NudgeStatus
          _tmpStatus = __NudgeStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpShowAfter: Long
          _tmpShowAfter = _stmt.getLong(_columnIndexOfShowAfter)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpSnoozedUntil: Long?
          if (_stmt.isNull(_columnIndexOfSnoozedUntil)) {
            _tmpSnoozedUntil = null
          } else {
            _tmpSnoozedUntil = _stmt.getLong(_columnIndexOfSnoozedUntil)
          }
          val _tmpDeliveredAt: Long?
          if (_stmt.isNull(_columnIndexOfDeliveredAt)) {
            _tmpDeliveredAt = null
          } else {
            _tmpDeliveredAt = _stmt.getLong(_columnIndexOfDeliveredAt)
          }
          val _tmpDeliveredVia: NudgeChannel?
          if (_stmt.isNull(_columnIndexOfDeliveredVia)) {
            _tmpDeliveredVia = null
          } else {
            _tmpDeliveredVia = __NudgeChannel_stringToEnum(_stmt.getText(_columnIndexOfDeliveredVia))
          }
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpResolvedAt: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAt)) {
            _tmpResolvedAt = null
          } else {
            _tmpResolvedAt = _stmt.getLong(_columnIndexOfResolvedAt)
          }
          val _tmpResolutionNote: String?
          if (_stmt.isNull(_columnIndexOfResolutionNote)) {
            _tmpResolutionNote = null
          } else {
            _tmpResolutionNote = _stmt.getText(_columnIndexOfResolutionNote)
          }
          _item = NudgeEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpTriggerEventId,_tmpType,_tmpTitle,_tmpMessage,_tmpSuggestedAction,_tmpPriority,_tmpSource,_tmpStatus,_tmpCreatedAt,_tmpShowAfter,_tmpDueAt,_tmpSnoozedUntil,_tmpDeliveredAt,_tmpDeliveredVia,_tmpOpenedAt,_tmpResolvedAt,_tmpResolutionNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeUpcoming(userId: String, now: Long): Flow<List<NudgeEntity>> {
    val _sql: String =
        "SELECT * FROM nudges\n           WHERE userId = ?\n             AND status IN ('PENDING', 'SHOWN', 'SNOOZED')\n             AND (showAfter > ? OR (snoozedUntil IS NOT NULL AND snoozedUntil > ?))\n             AND (dueAt IS NULL OR dueAt > ?)\n           ORDER BY COALESCE(snoozedUntil, showAfter) ASC"
    return createFlow(__db, false, arrayOf("nudges")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
        _argIndex = 3
        _stmt.bindLong(_argIndex, now)
        _argIndex = 4
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTriggerEventId: Int = getColumnIndexOrThrow(_stmt, "triggerEventId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfSuggestedAction: Int = getColumnIndexOrThrow(_stmt, "suggestedAction")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfShowAfter: Int = getColumnIndexOrThrow(_stmt, "showAfter")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfSnoozedUntil: Int = getColumnIndexOrThrow(_stmt, "snoozedUntil")
        val _columnIndexOfDeliveredAt: Int = getColumnIndexOrThrow(_stmt, "deliveredAt")
        val _columnIndexOfDeliveredVia: Int = getColumnIndexOrThrow(_stmt, "deliveredVia")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfResolvedAt: Int = getColumnIndexOrThrow(_stmt, "resolvedAt")
        val _columnIndexOfResolutionNote: Int = getColumnIndexOrThrow(_stmt, "resolutionNote")
        val _result: MutableList<NudgeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NudgeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTriggerEventId: Long?
          if (_stmt.isNull(_columnIndexOfTriggerEventId)) {
            _tmpTriggerEventId = null
          } else {
            _tmpTriggerEventId = _stmt.getLong(_columnIndexOfTriggerEventId)
          }
          val _tmpType: NudgeType
          _tmpType = __NudgeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpSuggestedAction: String?
          if (_stmt.isNull(_columnIndexOfSuggestedAction)) {
            _tmpSuggestedAction = null
          } else {
            _tmpSuggestedAction = _stmt.getText(_columnIndexOfSuggestedAction)
          }
          val _tmpPriority: NudgePriority
          _tmpPriority = __NudgePriority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpStatus: NudgeStatus
          _tmpStatus = __NudgeStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpShowAfter: Long
          _tmpShowAfter = _stmt.getLong(_columnIndexOfShowAfter)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpSnoozedUntil: Long?
          if (_stmt.isNull(_columnIndexOfSnoozedUntil)) {
            _tmpSnoozedUntil = null
          } else {
            _tmpSnoozedUntil = _stmt.getLong(_columnIndexOfSnoozedUntil)
          }
          val _tmpDeliveredAt: Long?
          if (_stmt.isNull(_columnIndexOfDeliveredAt)) {
            _tmpDeliveredAt = null
          } else {
            _tmpDeliveredAt = _stmt.getLong(_columnIndexOfDeliveredAt)
          }
          val _tmpDeliveredVia: NudgeChannel?
          if (_stmt.isNull(_columnIndexOfDeliveredVia)) {
            _tmpDeliveredVia = null
          } else {
            _tmpDeliveredVia = __NudgeChannel_stringToEnum(_stmt.getText(_columnIndexOfDeliveredVia))
          }
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpResolvedAt: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAt)) {
            _tmpResolvedAt = null
          } else {
            _tmpResolvedAt = _stmt.getLong(_columnIndexOfResolvedAt)
          }
          val _tmpResolutionNote: String?
          if (_stmt.isNull(_columnIndexOfResolutionNote)) {
            _tmpResolutionNote = null
          } else {
            _tmpResolutionNote = _stmt.getText(_columnIndexOfResolutionNote)
          }
          _item = NudgeEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpTriggerEventId,_tmpType,_tmpTitle,_tmpMessage,_tmpSuggestedAction,_tmpPriority,_tmpSource,_tmpStatus,_tmpCreatedAt,_tmpShowAfter,_tmpDueAt,_tmpSnoozedUntil,_tmpDeliveredAt,_tmpDeliveredVia,_tmpOpenedAt,_tmpResolvedAt,_tmpResolutionNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun activeNow(userId: String, now: Long): List<NudgeEntity> {
    val _sql: String =
        "SELECT * FROM nudges\n           WHERE userId = ?\n             AND status IN ('PENDING', 'SHOWN', 'SNOOZED')\n             AND showAfter <= ?\n             AND (dueAt IS NULL OR dueAt > ?)\n             AND (snoozedUntil IS NULL OR snoozedUntil <= ?)\n           ORDER BY CASE priority WHEN 'HIGH' THEN 0 WHEN 'NORMAL' THEN 1 ELSE 2 END,\n                    COALESCE(dueAt, showAfter) ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
        _argIndex = 3
        _stmt.bindLong(_argIndex, now)
        _argIndex = 4
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTriggerEventId: Int = getColumnIndexOrThrow(_stmt, "triggerEventId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfSuggestedAction: Int = getColumnIndexOrThrow(_stmt, "suggestedAction")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfShowAfter: Int = getColumnIndexOrThrow(_stmt, "showAfter")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfSnoozedUntil: Int = getColumnIndexOrThrow(_stmt, "snoozedUntil")
        val _columnIndexOfDeliveredAt: Int = getColumnIndexOrThrow(_stmt, "deliveredAt")
        val _columnIndexOfDeliveredVia: Int = getColumnIndexOrThrow(_stmt, "deliveredVia")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfResolvedAt: Int = getColumnIndexOrThrow(_stmt, "resolvedAt")
        val _columnIndexOfResolutionNote: Int = getColumnIndexOrThrow(_stmt, "resolutionNote")
        val _result: MutableList<NudgeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NudgeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTriggerEventId: Long?
          if (_stmt.isNull(_columnIndexOfTriggerEventId)) {
            _tmpTriggerEventId = null
          } else {
            _tmpTriggerEventId = _stmt.getLong(_columnIndexOfTriggerEventId)
          }
          val _tmpType: NudgeType
          _tmpType = __NudgeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpSuggestedAction: String?
          if (_stmt.isNull(_columnIndexOfSuggestedAction)) {
            _tmpSuggestedAction = null
          } else {
            _tmpSuggestedAction = _stmt.getText(_columnIndexOfSuggestedAction)
          }
          val _tmpPriority: NudgePriority
          _tmpPriority = __NudgePriority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpStatus: NudgeStatus
          _tmpStatus = __NudgeStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpShowAfter: Long
          _tmpShowAfter = _stmt.getLong(_columnIndexOfShowAfter)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpSnoozedUntil: Long?
          if (_stmt.isNull(_columnIndexOfSnoozedUntil)) {
            _tmpSnoozedUntil = null
          } else {
            _tmpSnoozedUntil = _stmt.getLong(_columnIndexOfSnoozedUntil)
          }
          val _tmpDeliveredAt: Long?
          if (_stmt.isNull(_columnIndexOfDeliveredAt)) {
            _tmpDeliveredAt = null
          } else {
            _tmpDeliveredAt = _stmt.getLong(_columnIndexOfDeliveredAt)
          }
          val _tmpDeliveredVia: NudgeChannel?
          if (_stmt.isNull(_columnIndexOfDeliveredVia)) {
            _tmpDeliveredVia = null
          } else {
            _tmpDeliveredVia = __NudgeChannel_stringToEnum(_stmt.getText(_columnIndexOfDeliveredVia))
          }
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpResolvedAt: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAt)) {
            _tmpResolvedAt = null
          } else {
            _tmpResolvedAt = _stmt.getLong(_columnIndexOfResolvedAt)
          }
          val _tmpResolutionNote: String?
          if (_stmt.isNull(_columnIndexOfResolutionNote)) {
            _tmpResolutionNote = null
          } else {
            _tmpResolutionNote = _stmt.getText(_columnIndexOfResolutionNote)
          }
          _item = NudgeEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpTriggerEventId,_tmpType,_tmpTitle,_tmpMessage,_tmpSuggestedAction,_tmpPriority,_tmpSource,_tmpStatus,_tmpCreatedAt,_tmpShowAfter,_tmpDueAt,_tmpSnoozedUntil,_tmpDeliveredAt,_tmpDeliveredVia,_tmpOpenedAt,_tmpResolvedAt,_tmpResolutionNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeForApplication(applicationId: Long): Flow<List<NudgeEntity>> {
    val _sql: String = "SELECT * FROM nudges WHERE applicationId = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("nudges")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, applicationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTriggerEventId: Int = getColumnIndexOrThrow(_stmt, "triggerEventId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfSuggestedAction: Int = getColumnIndexOrThrow(_stmt, "suggestedAction")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfShowAfter: Int = getColumnIndexOrThrow(_stmt, "showAfter")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfSnoozedUntil: Int = getColumnIndexOrThrow(_stmt, "snoozedUntil")
        val _columnIndexOfDeliveredAt: Int = getColumnIndexOrThrow(_stmt, "deliveredAt")
        val _columnIndexOfDeliveredVia: Int = getColumnIndexOrThrow(_stmt, "deliveredVia")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfResolvedAt: Int = getColumnIndexOrThrow(_stmt, "resolvedAt")
        val _columnIndexOfResolutionNote: Int = getColumnIndexOrThrow(_stmt, "resolutionNote")
        val _result: MutableList<NudgeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NudgeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTriggerEventId: Long?
          if (_stmt.isNull(_columnIndexOfTriggerEventId)) {
            _tmpTriggerEventId = null
          } else {
            _tmpTriggerEventId = _stmt.getLong(_columnIndexOfTriggerEventId)
          }
          val _tmpType: NudgeType
          _tmpType = __NudgeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpSuggestedAction: String?
          if (_stmt.isNull(_columnIndexOfSuggestedAction)) {
            _tmpSuggestedAction = null
          } else {
            _tmpSuggestedAction = _stmt.getText(_columnIndexOfSuggestedAction)
          }
          val _tmpPriority: NudgePriority
          _tmpPriority = __NudgePriority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpStatus: NudgeStatus
          _tmpStatus = __NudgeStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpShowAfter: Long
          _tmpShowAfter = _stmt.getLong(_columnIndexOfShowAfter)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpSnoozedUntil: Long?
          if (_stmt.isNull(_columnIndexOfSnoozedUntil)) {
            _tmpSnoozedUntil = null
          } else {
            _tmpSnoozedUntil = _stmt.getLong(_columnIndexOfSnoozedUntil)
          }
          val _tmpDeliveredAt: Long?
          if (_stmt.isNull(_columnIndexOfDeliveredAt)) {
            _tmpDeliveredAt = null
          } else {
            _tmpDeliveredAt = _stmt.getLong(_columnIndexOfDeliveredAt)
          }
          val _tmpDeliveredVia: NudgeChannel?
          if (_stmt.isNull(_columnIndexOfDeliveredVia)) {
            _tmpDeliveredVia = null
          } else {
            _tmpDeliveredVia = __NudgeChannel_stringToEnum(_stmt.getText(_columnIndexOfDeliveredVia))
          }
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpResolvedAt: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAt)) {
            _tmpResolvedAt = null
          } else {
            _tmpResolvedAt = _stmt.getLong(_columnIndexOfResolvedAt)
          }
          val _tmpResolutionNote: String?
          if (_stmt.isNull(_columnIndexOfResolutionNote)) {
            _tmpResolutionNote = null
          } else {
            _tmpResolutionNote = _stmt.getText(_columnIndexOfResolutionNote)
          }
          _item = NudgeEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpTriggerEventId,_tmpType,_tmpTitle,_tmpMessage,_tmpSuggestedAction,_tmpPriority,_tmpSource,_tmpStatus,_tmpCreatedAt,_tmpShowAfter,_tmpDueAt,_tmpSnoozedUntil,_tmpDeliveredAt,_tmpDeliveredVia,_tmpOpenedAt,_tmpResolvedAt,_tmpResolutionNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun openForApplication(applicationId: Long): List<NudgeEntity> {
    val _sql: String =
        "SELECT * FROM nudges WHERE applicationId = ? AND status IN ('PENDING', 'SHOWN', 'SNOOZED')"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, applicationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTriggerEventId: Int = getColumnIndexOrThrow(_stmt, "triggerEventId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfSuggestedAction: Int = getColumnIndexOrThrow(_stmt, "suggestedAction")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfShowAfter: Int = getColumnIndexOrThrow(_stmt, "showAfter")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfSnoozedUntil: Int = getColumnIndexOrThrow(_stmt, "snoozedUntil")
        val _columnIndexOfDeliveredAt: Int = getColumnIndexOrThrow(_stmt, "deliveredAt")
        val _columnIndexOfDeliveredVia: Int = getColumnIndexOrThrow(_stmt, "deliveredVia")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfResolvedAt: Int = getColumnIndexOrThrow(_stmt, "resolvedAt")
        val _columnIndexOfResolutionNote: Int = getColumnIndexOrThrow(_stmt, "resolutionNote")
        val _result: MutableList<NudgeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NudgeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTriggerEventId: Long?
          if (_stmt.isNull(_columnIndexOfTriggerEventId)) {
            _tmpTriggerEventId = null
          } else {
            _tmpTriggerEventId = _stmt.getLong(_columnIndexOfTriggerEventId)
          }
          val _tmpType: NudgeType
          _tmpType = __NudgeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpSuggestedAction: String?
          if (_stmt.isNull(_columnIndexOfSuggestedAction)) {
            _tmpSuggestedAction = null
          } else {
            _tmpSuggestedAction = _stmt.getText(_columnIndexOfSuggestedAction)
          }
          val _tmpPriority: NudgePriority
          _tmpPriority = __NudgePriority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpStatus: NudgeStatus
          _tmpStatus = __NudgeStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpShowAfter: Long
          _tmpShowAfter = _stmt.getLong(_columnIndexOfShowAfter)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpSnoozedUntil: Long?
          if (_stmt.isNull(_columnIndexOfSnoozedUntil)) {
            _tmpSnoozedUntil = null
          } else {
            _tmpSnoozedUntil = _stmt.getLong(_columnIndexOfSnoozedUntil)
          }
          val _tmpDeliveredAt: Long?
          if (_stmt.isNull(_columnIndexOfDeliveredAt)) {
            _tmpDeliveredAt = null
          } else {
            _tmpDeliveredAt = _stmt.getLong(_columnIndexOfDeliveredAt)
          }
          val _tmpDeliveredVia: NudgeChannel?
          if (_stmt.isNull(_columnIndexOfDeliveredVia)) {
            _tmpDeliveredVia = null
          } else {
            _tmpDeliveredVia = __NudgeChannel_stringToEnum(_stmt.getText(_columnIndexOfDeliveredVia))
          }
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpResolvedAt: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAt)) {
            _tmpResolvedAt = null
          } else {
            _tmpResolvedAt = _stmt.getLong(_columnIndexOfResolvedAt)
          }
          val _tmpResolutionNote: String?
          if (_stmt.isNull(_columnIndexOfResolutionNote)) {
            _tmpResolutionNote = null
          } else {
            _tmpResolutionNote = _stmt.getText(_columnIndexOfResolutionNote)
          }
          _item = NudgeEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpTriggerEventId,_tmpType,_tmpTitle,_tmpMessage,_tmpSuggestedAction,_tmpPriority,_tmpSource,_tmpStatus,_tmpCreatedAt,_tmpShowAfter,_tmpDueAt,_tmpSnoozedUntil,_tmpDeliveredAt,_tmpDeliveredVia,_tmpOpenedAt,_tmpResolvedAt,_tmpResolutionNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun allForApplication(applicationId: Long): List<NudgeEntity> {
    val _sql: String = "SELECT * FROM nudges WHERE applicationId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, applicationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTriggerEventId: Int = getColumnIndexOrThrow(_stmt, "triggerEventId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfSuggestedAction: Int = getColumnIndexOrThrow(_stmt, "suggestedAction")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfShowAfter: Int = getColumnIndexOrThrow(_stmt, "showAfter")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfSnoozedUntil: Int = getColumnIndexOrThrow(_stmt, "snoozedUntil")
        val _columnIndexOfDeliveredAt: Int = getColumnIndexOrThrow(_stmt, "deliveredAt")
        val _columnIndexOfDeliveredVia: Int = getColumnIndexOrThrow(_stmt, "deliveredVia")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfResolvedAt: Int = getColumnIndexOrThrow(_stmt, "resolvedAt")
        val _columnIndexOfResolutionNote: Int = getColumnIndexOrThrow(_stmt, "resolutionNote")
        val _result: MutableList<NudgeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NudgeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTriggerEventId: Long?
          if (_stmt.isNull(_columnIndexOfTriggerEventId)) {
            _tmpTriggerEventId = null
          } else {
            _tmpTriggerEventId = _stmt.getLong(_columnIndexOfTriggerEventId)
          }
          val _tmpType: NudgeType
          _tmpType = __NudgeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpSuggestedAction: String?
          if (_stmt.isNull(_columnIndexOfSuggestedAction)) {
            _tmpSuggestedAction = null
          } else {
            _tmpSuggestedAction = _stmt.getText(_columnIndexOfSuggestedAction)
          }
          val _tmpPriority: NudgePriority
          _tmpPriority = __NudgePriority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpStatus: NudgeStatus
          _tmpStatus = __NudgeStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpShowAfter: Long
          _tmpShowAfter = _stmt.getLong(_columnIndexOfShowAfter)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpSnoozedUntil: Long?
          if (_stmt.isNull(_columnIndexOfSnoozedUntil)) {
            _tmpSnoozedUntil = null
          } else {
            _tmpSnoozedUntil = _stmt.getLong(_columnIndexOfSnoozedUntil)
          }
          val _tmpDeliveredAt: Long?
          if (_stmt.isNull(_columnIndexOfDeliveredAt)) {
            _tmpDeliveredAt = null
          } else {
            _tmpDeliveredAt = _stmt.getLong(_columnIndexOfDeliveredAt)
          }
          val _tmpDeliveredVia: NudgeChannel?
          if (_stmt.isNull(_columnIndexOfDeliveredVia)) {
            _tmpDeliveredVia = null
          } else {
            _tmpDeliveredVia = __NudgeChannel_stringToEnum(_stmt.getText(_columnIndexOfDeliveredVia))
          }
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpResolvedAt: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAt)) {
            _tmpResolvedAt = null
          } else {
            _tmpResolvedAt = _stmt.getLong(_columnIndexOfResolvedAt)
          }
          val _tmpResolutionNote: String?
          if (_stmt.isNull(_columnIndexOfResolutionNote)) {
            _tmpResolutionNote = null
          } else {
            _tmpResolutionNote = _stmt.getText(_columnIndexOfResolutionNote)
          }
          _item = NudgeEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpTriggerEventId,_tmpType,_tmpTitle,_tmpMessage,_tmpSuggestedAction,_tmpPriority,_tmpSource,_tmpStatus,_tmpCreatedAt,_tmpShowAfter,_tmpDueAt,_tmpSnoozedUntil,_tmpDeliveredAt,_tmpDeliveredVia,_tmpOpenedAt,_tmpResolvedAt,_tmpResolutionNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun allForUser(userId: String): List<NudgeEntity> {
    val _sql: String = "SELECT * FROM nudges WHERE userId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTriggerEventId: Int = getColumnIndexOrThrow(_stmt, "triggerEventId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfSuggestedAction: Int = getColumnIndexOrThrow(_stmt, "suggestedAction")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfShowAfter: Int = getColumnIndexOrThrow(_stmt, "showAfter")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfSnoozedUntil: Int = getColumnIndexOrThrow(_stmt, "snoozedUntil")
        val _columnIndexOfDeliveredAt: Int = getColumnIndexOrThrow(_stmt, "deliveredAt")
        val _columnIndexOfDeliveredVia: Int = getColumnIndexOrThrow(_stmt, "deliveredVia")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfResolvedAt: Int = getColumnIndexOrThrow(_stmt, "resolvedAt")
        val _columnIndexOfResolutionNote: Int = getColumnIndexOrThrow(_stmt, "resolutionNote")
        val _result: MutableList<NudgeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NudgeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTriggerEventId: Long?
          if (_stmt.isNull(_columnIndexOfTriggerEventId)) {
            _tmpTriggerEventId = null
          } else {
            _tmpTriggerEventId = _stmt.getLong(_columnIndexOfTriggerEventId)
          }
          val _tmpType: NudgeType
          _tmpType = __NudgeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpSuggestedAction: String?
          if (_stmt.isNull(_columnIndexOfSuggestedAction)) {
            _tmpSuggestedAction = null
          } else {
            _tmpSuggestedAction = _stmt.getText(_columnIndexOfSuggestedAction)
          }
          val _tmpPriority: NudgePriority
          _tmpPriority = __NudgePriority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpStatus: NudgeStatus
          _tmpStatus = __NudgeStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpShowAfter: Long
          _tmpShowAfter = _stmt.getLong(_columnIndexOfShowAfter)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpSnoozedUntil: Long?
          if (_stmt.isNull(_columnIndexOfSnoozedUntil)) {
            _tmpSnoozedUntil = null
          } else {
            _tmpSnoozedUntil = _stmt.getLong(_columnIndexOfSnoozedUntil)
          }
          val _tmpDeliveredAt: Long?
          if (_stmt.isNull(_columnIndexOfDeliveredAt)) {
            _tmpDeliveredAt = null
          } else {
            _tmpDeliveredAt = _stmt.getLong(_columnIndexOfDeliveredAt)
          }
          val _tmpDeliveredVia: NudgeChannel?
          if (_stmt.isNull(_columnIndexOfDeliveredVia)) {
            _tmpDeliveredVia = null
          } else {
            _tmpDeliveredVia = __NudgeChannel_stringToEnum(_stmt.getText(_columnIndexOfDeliveredVia))
          }
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpResolvedAt: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAt)) {
            _tmpResolvedAt = null
          } else {
            _tmpResolvedAt = _stmt.getLong(_columnIndexOfResolvedAt)
          }
          val _tmpResolutionNote: String?
          if (_stmt.isNull(_columnIndexOfResolutionNote)) {
            _tmpResolutionNote = null
          } else {
            _tmpResolutionNote = _stmt.getText(_columnIndexOfResolutionNote)
          }
          _item = NudgeEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpTriggerEventId,_tmpType,_tmpTitle,_tmpMessage,_tmpSuggestedAction,_tmpPriority,_tmpSource,_tmpStatus,_tmpCreatedAt,_tmpShowAfter,_tmpDueAt,_tmpSnoozedUntil,_tmpDeliveredAt,_tmpDeliveredVia,_tmpOpenedAt,_tmpResolvedAt,_tmpResolutionNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun openOverdue(userId: String, now: Long): List<NudgeEntity> {
    val _sql: String =
        "SELECT * FROM nudges WHERE userId = ? AND status IN ('PENDING', 'SHOWN', 'SNOOZED') AND dueAt IS NOT NULL AND dueAt <= ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfApplicationId: Int = getColumnIndexOrThrow(_stmt, "applicationId")
        val _columnIndexOfTriggerEventId: Int = getColumnIndexOrThrow(_stmt, "triggerEventId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfSuggestedAction: Int = getColumnIndexOrThrow(_stmt, "suggestedAction")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfShowAfter: Int = getColumnIndexOrThrow(_stmt, "showAfter")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfSnoozedUntil: Int = getColumnIndexOrThrow(_stmt, "snoozedUntil")
        val _columnIndexOfDeliveredAt: Int = getColumnIndexOrThrow(_stmt, "deliveredAt")
        val _columnIndexOfDeliveredVia: Int = getColumnIndexOrThrow(_stmt, "deliveredVia")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfResolvedAt: Int = getColumnIndexOrThrow(_stmt, "resolvedAt")
        val _columnIndexOfResolutionNote: Int = getColumnIndexOrThrow(_stmt, "resolutionNote")
        val _result: MutableList<NudgeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NudgeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpApplicationId: Long?
          if (_stmt.isNull(_columnIndexOfApplicationId)) {
            _tmpApplicationId = null
          } else {
            _tmpApplicationId = _stmt.getLong(_columnIndexOfApplicationId)
          }
          val _tmpTriggerEventId: Long?
          if (_stmt.isNull(_columnIndexOfTriggerEventId)) {
            _tmpTriggerEventId = null
          } else {
            _tmpTriggerEventId = _stmt.getLong(_columnIndexOfTriggerEventId)
          }
          val _tmpType: NudgeType
          _tmpType = __NudgeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpSuggestedAction: String?
          if (_stmt.isNull(_columnIndexOfSuggestedAction)) {
            _tmpSuggestedAction = null
          } else {
            _tmpSuggestedAction = _stmt.getText(_columnIndexOfSuggestedAction)
          }
          val _tmpPriority: NudgePriority
          _tmpPriority = __NudgePriority_stringToEnum(_stmt.getText(_columnIndexOfPriority))
          val _tmpSource: EventSource
          _tmpSource = __EventSource_stringToEnum(_stmt.getText(_columnIndexOfSource))
          val _tmpStatus: NudgeStatus
          _tmpStatus = __NudgeStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpShowAfter: Long
          _tmpShowAfter = _stmt.getLong(_columnIndexOfShowAfter)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpSnoozedUntil: Long?
          if (_stmt.isNull(_columnIndexOfSnoozedUntil)) {
            _tmpSnoozedUntil = null
          } else {
            _tmpSnoozedUntil = _stmt.getLong(_columnIndexOfSnoozedUntil)
          }
          val _tmpDeliveredAt: Long?
          if (_stmt.isNull(_columnIndexOfDeliveredAt)) {
            _tmpDeliveredAt = null
          } else {
            _tmpDeliveredAt = _stmt.getLong(_columnIndexOfDeliveredAt)
          }
          val _tmpDeliveredVia: NudgeChannel?
          if (_stmt.isNull(_columnIndexOfDeliveredVia)) {
            _tmpDeliveredVia = null
          } else {
            _tmpDeliveredVia = __NudgeChannel_stringToEnum(_stmt.getText(_columnIndexOfDeliveredVia))
          }
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpResolvedAt: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAt)) {
            _tmpResolvedAt = null
          } else {
            _tmpResolvedAt = _stmt.getLong(_columnIndexOfResolvedAt)
          }
          val _tmpResolutionNote: String?
          if (_stmt.isNull(_columnIndexOfResolutionNote)) {
            _tmpResolutionNote = null
          } else {
            _tmpResolutionNote = _stmt.getText(_columnIndexOfResolutionNote)
          }
          _item = NudgeEntity(_tmpId,_tmpUserId,_tmpApplicationId,_tmpTriggerEventId,_tmpType,_tmpTitle,_tmpMessage,_tmpSuggestedAction,_tmpPriority,_tmpSource,_tmpStatus,_tmpCreatedAt,_tmpShowAfter,_tmpDueAt,_tmpSnoozedUntil,_tmpDeliveredAt,_tmpDeliveredVia,_tmpOpenedAt,_tmpResolvedAt,_tmpResolutionNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeOutcomes(userId: String): Flow<List<NudgeOutcomeCount>> {
    val _sql: String =
        "SELECT type, status, COUNT(*) AS count FROM nudges WHERE userId = ? GROUP BY type, status"
    return createFlow(__db, false, arrayOf("nudges")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: MutableList<NudgeOutcomeCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: NudgeOutcomeCount
          val _tmpType: NudgeType
          _tmpType = __NudgeType_stringToEnum(_stmt.getText(0))
          val _tmpStatus: NudgeStatus
          _tmpStatus = __NudgeStatus_stringToEnum(_stmt.getText(1))
          val _tmpCount: Int
          _tmpCount = _stmt.getLong(2).toInt()
          _item = NudgeOutcomeCount(_tmpType,_tmpStatus,_tmpCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeInteractions(nudgeId: Long): Flow<List<NudgeInteractionEntity>> {
    val _sql: String =
        "SELECT * FROM nudge_interactions WHERE nudgeId = ? ORDER BY occurredAt ASC, id ASC"
    return createFlow(__db, false, arrayOf("nudge_interactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, nudgeId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNudgeId: Int = getColumnIndexOrThrow(_stmt, "nudgeId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _result: MutableList<NudgeInteractionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NudgeInteractionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNudgeId: Long
          _tmpNudgeId = _stmt.getLong(_columnIndexOfNudgeId)
          val _tmpType: NudgeInteractionType
          _tmpType = __NudgeInteractionType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpChannel: NudgeChannel?
          if (_stmt.isNull(_columnIndexOfChannel)) {
            _tmpChannel = null
          } else {
            _tmpChannel = __NudgeChannel_stringToEnum(_stmt.getText(_columnIndexOfChannel))
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          _item = NudgeInteractionEntity(_tmpId,_tmpNudgeId,_tmpType,_tmpChannel,_tmpNote,_tmpOccurredAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __NudgeType_enumToString(_value: NudgeType): String = when (_value) {
    NudgeType.FOLLOW_UP -> "FOLLOW_UP"
    NudgeType.SCHEDULE_INTERVIEW -> "SCHEDULE_INTERVIEW"
    NudgeType.PREPARE_INTERVIEW -> "PREPARE_INTERVIEW"
    NudgeType.SEND_THANK_YOU -> "SEND_THANK_YOU"
    NudgeType.COMPLETE_ASSESSMENT -> "COMPLETE_ASSESSMENT"
    NudgeType.REPLY_TO_RECRUITER -> "REPLY_TO_RECRUITER"
    NudgeType.RESPOND_TO_OFFER -> "RESPOND_TO_OFFER"
    NudgeType.CONFIRM_INTERVIEW_DONE -> "CONFIRM_INTERVIEW_DONE"
    NudgeType.ASK_HEARD_BACK -> "ASK_HEARD_BACK"
    NudgeType.CUSTOM -> "CUSTOM"
  }

  private fun __NudgePriority_enumToString(_value: NudgePriority): String = when (_value) {
    NudgePriority.LOW -> "LOW"
    NudgePriority.NORMAL -> "NORMAL"
    NudgePriority.HIGH -> "HIGH"
  }

  private fun __EventSource_enumToString(_value: EventSource): String = when (_value) {
    EventSource.RULES -> "RULES"
    EventSource.AI -> "AI"
    EventSource.MANUAL -> "MANUAL"
  }

  private fun __NudgeStatus_enumToString(_value: NudgeStatus): String = when (_value) {
    NudgeStatus.PENDING -> "PENDING"
    NudgeStatus.SHOWN -> "SHOWN"
    NudgeStatus.SNOOZED -> "SNOOZED"
    NudgeStatus.ACTED_ON -> "ACTED_ON"
    NudgeStatus.DISMISSED -> "DISMISSED"
    NudgeStatus.EXPIRED -> "EXPIRED"
  }

  private fun __NudgeChannel_enumToString(_value: NudgeChannel): String = when (_value) {
    NudgeChannel.IN_APP -> "IN_APP"
    NudgeChannel.PUSH -> "PUSH"
    NudgeChannel.EMAIL -> "EMAIL"
  }

  private fun __NudgeInteractionType_enumToString(_value: NudgeInteractionType): String = when (_value) {
    NudgeInteractionType.CREATED -> "CREATED"
    NudgeInteractionType.DELIVERED -> "DELIVERED"
    NudgeInteractionType.OPENED -> "OPENED"
    NudgeInteractionType.SNOOZED -> "SNOOZED"
    NudgeInteractionType.DISMISSED -> "DISMISSED"
    NudgeInteractionType.ACTED_ON -> "ACTED_ON"
    NudgeInteractionType.EXPIRED -> "EXPIRED"
  }

  private fun __NudgeType_stringToEnum(_value: String): NudgeType = when (_value) {
    "FOLLOW_UP" -> NudgeType.FOLLOW_UP
    "SCHEDULE_INTERVIEW" -> NudgeType.SCHEDULE_INTERVIEW
    "PREPARE_INTERVIEW" -> NudgeType.PREPARE_INTERVIEW
    "SEND_THANK_YOU" -> NudgeType.SEND_THANK_YOU
    "COMPLETE_ASSESSMENT" -> NudgeType.COMPLETE_ASSESSMENT
    "REPLY_TO_RECRUITER" -> NudgeType.REPLY_TO_RECRUITER
    "RESPOND_TO_OFFER" -> NudgeType.RESPOND_TO_OFFER
    "CONFIRM_INTERVIEW_DONE" -> NudgeType.CONFIRM_INTERVIEW_DONE
    "ASK_HEARD_BACK" -> NudgeType.ASK_HEARD_BACK
    "CUSTOM" -> NudgeType.CUSTOM
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __NudgePriority_stringToEnum(_value: String): NudgePriority = when (_value) {
    "LOW" -> NudgePriority.LOW
    "NORMAL" -> NudgePriority.NORMAL
    "HIGH" -> NudgePriority.HIGH
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __EventSource_stringToEnum(_value: String): EventSource = when (_value) {
    "RULES" -> EventSource.RULES
    "AI" -> EventSource.AI
    "MANUAL" -> EventSource.MANUAL
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __NudgeStatus_stringToEnum(_value: String): NudgeStatus = when (_value) {
    "PENDING" -> NudgeStatus.PENDING
    "SHOWN" -> NudgeStatus.SHOWN
    "SNOOZED" -> NudgeStatus.SNOOZED
    "ACTED_ON" -> NudgeStatus.ACTED_ON
    "DISMISSED" -> NudgeStatus.DISMISSED
    "EXPIRED" -> NudgeStatus.EXPIRED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __NudgeChannel_stringToEnum(_value: String): NudgeChannel = when (_value) {
    "IN_APP" -> NudgeChannel.IN_APP
    "PUSH" -> NudgeChannel.PUSH
    "EMAIL" -> NudgeChannel.EMAIL
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __NudgeInteractionType_stringToEnum(_value: String): NudgeInteractionType = when (_value) {
    "CREATED" -> NudgeInteractionType.CREATED
    "DELIVERED" -> NudgeInteractionType.DELIVERED
    "OPENED" -> NudgeInteractionType.OPENED
    "SNOOZED" -> NudgeInteractionType.SNOOZED
    "DISMISSED" -> NudgeInteractionType.DISMISSED
    "ACTED_ON" -> NudgeInteractionType.ACTED_ON
    "EXPIRED" -> NudgeInteractionType.EXPIRED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
