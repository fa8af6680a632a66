/*
 * Room-style data access for the app_tracker table, whose rows hold an id, a dataStatus and a data
 * string. Every write runs inside a begin/setTransactionSuccessful/end sequence on the shared
 * RoomDatabase, so a write that throws is rolled back. Every read runs one query through DBUtil
 * and maps each cursor row into a TrackerEntity. countPending and deleteAllFailed use the fixed
 * status values 1 and 3, while the other status methods take the value as an argument. Each method
 * first asserts it is not inside a suspending transaction, and each closes its cursor or releases
 * its pooled statement in finally.
 */
package api.tracker.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import api.tracker.entity.TrackerEntity;

import java.util.ArrayList;
import java.util.List;

public final class TrackerDaoImpl implements TrackerDao {
  /**
   * Database that compiles every statement and owns every transaction opened here.
   */
  public final RoomDatabase __db;

  /**
   * Adapter used by insert; its SQL and bindings are defined in the constructor below.
   */
  public final EntityInsertionAdapter<TrackerEntity> __insertionAdapterOfTrackerEntity;

  /**
   * One compiled statement shared across deleteAllFailed calls, acquired and released around each
   * call.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllFailed;

  public TrackerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackerEntity = new EntityInsertionAdapter<TrackerEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes an entity whose key matches an existing row replace that row,
        // and nullif(?, 0) sends NULL instead of an id of 0.
        return "INSERT OR REPLACE INTO `app_tracker` (`_id`,`dataStatus`,`data`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackerEntity value) {
        // Binding null checks send SQL NULL for a missing status or data string, so the null is
        // never passed to bindString.
        stmt.bindLong(1, value.getId());
        if (value.getDataStatus() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataStatus());
        }
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
      }
    };
    this.__preparedStmtOfDeleteAllFailed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Status 3 is hard-coded, so rows with any other status are kept.
        final String _query = "delete from `app_tracker` where `dataStatus` = 3";
        return _query;
      }
    };
  }

  @Override
  public void insert(TrackerEntity entity) {
    // Throws if the caller is inside a suspending Room transaction, because this method blocks.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrackerEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateDataStatus(int toDataStatus, long[] ids) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built on each call because the IN list needs one placeholder per id; for ids {4,
    // 9} it reads "update app_tracker set dataStatus=? where _id in (?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("update app_tracker set dataStatus=");
    _stringBuilder.append("?");
    _stringBuilder.append(" where _id in (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Placeholder 1 carries the new status, so the ids bind from index 2; for {4, 9}, 4 goes to 2
    // and 9 goes to 3.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, toDataStatus);
    _argIndex = 2;
    for (long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows changed. Ids that match no row add nothing to the count.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByIds(long[] ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Uses the same placeholder scheme as updateDataStatus, but the ids bind from index 1 because
    // no other parameter comes before them.
    _stringBuilder.append("delete from `app_tracker` where _id in (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllFailed() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and returned after endTransaction in
    // finally, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFailed.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFailed.release(_stmt);
    }
  }

  @Override
  public int countPending() {
    // Status 1 is fixed in the SQL, so the query binds no arguments.
    final String _sql = "select count(*) from `app_tracker` where `dataStatus` = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) without GROUP BY yields exactly one row; the zero branch only covers an empty
      // cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrackerEntity> queryByStatusLimit(int dataStatus, int num) {
    // Returns at most num rows in no defined order, since the SQL has no ORDER BY. In SQLite, a
    // negative num removes the cap.
    final String _sql = "select * from `app_tracker` where `dataStatus` = ? limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dataStatus);
    _argIndex = 2;
    _statement.bindLong(_argIndex, num);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dataStatus");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final List<TrackerEntity> _result = new ArrayList<TrackerEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrackerEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpDataStatus;
        // dataStatus is read back as a string to fit TrackerEntity's constructor, even though the
        // queries compare it with integers.
        _tmpDataStatus = _cursor.getString(_cursorIndexOfDataStatus);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item = new TrackerEntity(_tmpId,_tmpDataStatus,_tmpData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrackerEntity> queryByStatusDesc(int dataStatus) {
    // Lists the highest ids first; for example, matching ids 3, 7 and 5 come back as 7, 5, 3.
    final String _sql = "select * from `app_tracker` where `dataStatus` = ? order by `_id` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dataStatus);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dataStatus");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final List<TrackerEntity> _result = new ArrayList<TrackerEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrackerEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpDataStatus;
        _tmpDataStatus = _cursor.getString(_cursorIndexOfDataStatus);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item = new TrackerEntity(_tmpId,_tmpDataStatus,_tmpData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrackerEntity> queryByStatus(int dataStatus) {
    // Uses the same row mapping as the other queries, with no limit and no ordering.
    final String _sql = "select * from `app_tracker` where `dataStatus` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dataStatus);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDataStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dataStatus");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final List<TrackerEntity> _result = new ArrayList<TrackerEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrackerEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpDataStatus;
        _tmpDataStatus = _cursor.getString(_cursorIndexOfDataStatus);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item = new TrackerEntity(_tmpId,_tmpDataStatus,_tmpData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
