/*
 * Implements UserDao on Room's SQLite statement API. Two entity adapters hold the insert and
 * update SQL and how to bind a UserEntity. The write methods run inside a write transaction
 * through performSuspending, and both lookups by id use readUser to turn at most one row into a
 * UserEntity. observe runs its query again through createFlow after each change to the users
 * table.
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

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfUserEntity: EntityInsertAdapter<UserEntity>

  private val __updateAdapterOfUserEntity: EntityDeleteOrUpdateAdapter<UserEntity>
  init {
    this.__db = __db
    // OR ABORT makes a second insert with an existing id fail with a constraint error instead of
    // replacing the row.
    this.__insertAdapterOfUserEntity = object : EntityInsertAdapter<UserEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `users` (`id`,`displayName`,`createdAt`,`lastSignInAt`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.displayName)
        statement.bindLong(3, entity.createdAt)
        statement.bindLong(4, entity.lastSignInAt)
      }
    }
    this.__updateAdapterOfUserEntity = object : EntityDeleteOrUpdateAdapter<UserEntity>() {
      // The id is bound twice, once as a value and once in the WHERE clause; an entity whose id
      // has no row changes nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `users` SET `id` = ?,`displayName` = ?,`createdAt` = ?,`lastSignInAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.displayName)
        statement.bindLong(3, entity.createdAt)
        statement.bindLong(4, entity.lastSignInAt)
        statement.bindText(5, entity.id)
      }
    }
  }

  /**
   * Arguments are read-only false and in-transaction true, so an insert that fails rolls back.
   */
  public override suspend fun insert(user: UserEntity): Unit = performSuspending(__db, false, true) {
      _connection ->
    __insertAdapterOfUserEntity.insert(_connection, user)
  }

  public override suspend fun update(user: UserEntity): Unit = performSuspending(__db, false, true) {
      _connection ->
    __updateAdapterOfUserEntity.handle(_connection, user)
  }

  public override fun observe(id: String): Flow<UserEntity?> {
    val _sql: String = "SELECT * FROM users WHERE id = ?"
    // Because it watches the whole users table, the flow emits again after any write to users,
    // even for other ids, and emits null while no row matches.
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        readUser(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getById(id: String): UserEntity? {
    val _sql: String = "SELECT * FROM users WHERE id = ?"
    // A read-only connection with no transaction; a missing id gives null.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        readUser(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM users WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, id)
      // A single step runs the delete; an unknown id deletes nothing and does not throw.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /** Reads the first row of [_stmt] as a user, or null when there is none. */
  private fun readUser(_stmt: SQLiteStatement): UserEntity? {
    // Columns are looked up by name before stepping, so a missing column throws even when there
    // are no rows.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfLastSignInAt: Int = getColumnIndexOrThrow(_stmt, "lastSignInAt")
    // Only the first row is read; since id is the primary key, there is at most one.
    if (!_stmt.step()) return null
    return UserEntity(
        id = _stmt.getText(_columnIndexOfId),
        displayName = _stmt.getText(_columnIndexOfDisplayName),
        createdAt = _stmt.getLong(_columnIndexOfCreatedAt),
        lastSignInAt = _stmt.getLong(_columnIndexOfLastSignInAt),
    )
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
