/*
 * Stores and reads `LogInfoData` records in the SQLite table `log_info` through Room, one row per
 * record with 31 columns. The constructor builds two reusable statement adapters, one for INSERT
 * and one for UPDATE, and both bind the record's fields to positional placeholders in a single
 * fixed column order. `insert` and `update` run those adapters inside a database transaction.
 * `queryAll` and `queryLogs` run a SELECT, then rebuild each row into a new `LogInfoData` by
 * column name, reading the same 31 columns. Every entry point first asserts that no suspending
 * transaction is open, and each read releases its cursor and pooled query in a finally block.
 */
package com.zentetec.app.play.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomData_Impl implements RoomData {
  // Database shared by both adapters and both queries. Every transaction, insert, update and
  // cursor in this class goes through it.
  private final RoomDatabase __db;

  // Built once in the constructor, so its compiled INSERT statement can be reused across `insert`
  // calls instead of being prepared again each time.
  private final EntityInsertionAdapter<LogInfoData> __insertionAdapterOfLogInfoData;

  // Built once like the insertion adapter. Its statement carries 32 placeholders: the 31 column
  // values plus the key used in the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<LogInfoData> __updateAdapterOfLogInfoData;

  public RoomData_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The bind order below must match the column list in `createQuery` exactly. Placeholder 1 is
    // `id`, 2 is `event`, and so on up to 31 for `ext6`. Reordering either side without the other
    // would write values into the wrong columns.
    this.__insertionAdapterOfLogInfoData = new EntityInsertionAdapter<LogInfoData>(__db) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final LogInfoData value) {
        // `id` is a nullable `Integer`. A null id is bound as SQL NULL rather than being unboxed,
        // because unboxing null would throw a NullPointerException. Any other id is widened to
        // long for `bindLong`.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Each nullable string column follows the same pattern: a null field is bound as SQL NULL,
        // and any other value is bound as text. The read side turns NULL back into null.
        if (value.getEvent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEvent());
        }
        if (value.getBundle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBundle());
        }
        if (value.getUid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUid());
        }
        if (value.getGaid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGaid());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceId());
        }
        if (value.getImei() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImei());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBrand());
        }
        if (value.getModel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getModel());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVersion());
        }
        if (value.getOsv() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOsv());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLanguage());
        }
        // These seven numeric fields are bound with no null check. The read side rebuilds them as
        // primitive long or int values through `getLong` and `getInt`.
        stmt.bindLong(13, value.getTotalMemory());
        stmt.bindLong(14, value.getMemorySize());
        stmt.bindLong(15, value.getWidthPixels());
        stmt.bindLong(16, value.getHeightPixels());
        stmt.bindLong(17, value.getScreenWidth());
        stmt.bindLong(18, value.getScreenHeight());
        stmt.bindLong(19, value.getTimeStamp());
        if (value.getNetState() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getNetState());
        }
        // SQLite has no boolean type, so each flag is stored as an integer: true becomes 1 and
        // false becomes 0. For example, a record with `getDebug()` true writes 1 into column 21.
        // The read side treats any nonzero value as true.
        final int _tmp;
        _tmp = value.getDebug() ? 1 : 0;
        stmt.bindLong(21, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getRoot() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getSimulator() ? 1 : 0;
        stmt.bindLong(23, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getVpn() ? 1 : 0;
        stmt.bindLong(24, _tmp_3);
        // `data` and the six `ext` columns are ordinary nullable text columns, bound in positions
        // 25 to 31 in that order.
        if (value.getData() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getData());
        }
        if (value.getExt1() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getExt1());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getExt2());
        }
        if (value.getExt3() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getExt3());
        }
        if (value.getExt4() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getExt4());
        }
        if (value.getExt5() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getExt5());
        }
        if (value.getExt6() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getExt6());
        }
      }

      @NonNull
      @Override
      public String createQuery() {
        // The 31 placeholders match bind indices 1 to 31. With OR ABORT, a constraint conflict
        // aborts this statement and throws. `insert` then skips `setTransactionSuccessful`, so the
        // transaction is rolled back.
        return "INSERT OR ABORT INTO `log_info` (`id`,`event`,`bundle`,`uid`,`gaid`,`deviceId`,`imei`,`brand`,`model`,`version`,`osv`,`language`,`totalMemory`,`memorySize`,`widthPixels`,`heightPixels`,`screenWidth`,`screenHeight`,`timeStamp`,`netState`,`debug`,`root`,`simulator`,`vpn`,`data`,`ext1`,`ext2`,`ext3`,`ext4`,`ext5`,`ext6`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Binds the same 31 values in the same order as the insertion adapter, then binds the id a
    // second time at position 32 for the WHERE clause.
    this.__updateAdapterOfLogInfoData = new EntityDeletionOrUpdateAdapter<LogInfoData>(__db) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final LogInfoData value) {
        // This first id binding feeds the `SET id = ?` part of the statement, so a row's key is
        // rewritten with the same value that selects it.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getEvent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEvent());
        }
        if (value.getBundle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBundle());
        }
        if (value.getUid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUid());
        }
        if (value.getGaid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGaid());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceId());
        }
        if (value.getImei() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImei());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBrand());
        }
        if (value.getModel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getModel());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVersion());
        }
        if (value.getOsv() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOsv());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLanguage());
        }
        // As in the insertion adapter, the numeric fields go in without null checks and the four
        // flags below are written as 1 or 0.
        stmt.bindLong(13, value.getTotalMemory());
        stmt.bindLong(14, value.getMemorySize());
        stmt.bindLong(15, value.getWidthPixels());
        stmt.bindLong(16, value.getHeightPixels());
        stmt.bindLong(17, value.getScreenWidth());
        stmt.bindLong(18, value.getScreenHeight());
        stmt.bindLong(19, value.getTimeStamp());
        if (value.getNetState() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getNetState());
        }
        final int _tmp;
        _tmp = value.getDebug() ? 1 : 0;
        stmt.bindLong(21, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getRoot() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getSimulator() ? 1 : 0;
        stmt.bindLong(23, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getVpn() ? 1 : 0;
        stmt.bindLong(24, _tmp_3);
        if (value.getData() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getData());
        }
        if (value.getExt1() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getExt1());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getExt2());
        }
        if (value.getExt3() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getExt3());
        }
        if (value.getExt4() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getExt4());
        }
        if (value.getExt5() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getExt5());
        }
        if (value.getExt6() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getExt6());
        }
        // This is the key for `WHERE id = ?`. If the record's id is null, the clause becomes `id =
        // NULL`, which is never true in SQL, so the update touches no row and raises no error.
        if (value.getId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getId());
        }
      }

      @NonNull
      @Override
      public String createQuery() {
        // Uses placeholders 1 to 31 for SET and 32 for WHERE. OR ABORT means a constraint conflict
        // throws, and `update` then rolls back its transaction.
        return "UPDATE OR ABORT `log_info` SET `id` = ?,`event` = ?,`bundle` = ?,`uid` = ?,`gaid` = ?,`deviceId` = ?,`imei` = ?,`brand` = ?,`model` = ?,`version` = ?,`osv` = ?,`language` = ?,`totalMemory` = ?,`memorySize` = ?,`widthPixels` = ?,`heightPixels` = ?,`screenWidth` = ?,`screenHeight` = ?,`timeStamp` = ?,`netState` = ?,`debug` = ?,`root` = ?,`simulator` = ?,`vpn` = ?,`data` = ?,`ext1` = ?,`ext2` = ?,`ext3` = ?,`ext4` = ?,`ext5` = ?,`ext6` = ? WHERE `id` = ?";
      }
    };
  }

  // Returns an empty list because every column maps directly to a long, an int or a string; the
  // booleans are stored as ints. No type converter class is needed to build this class.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Runs one insert in its own transaction. If the adapter throws, `setTransactionSuccessful` is
  // never reached, and `endTransaction` in the finally block rolls the insert back.
  @Override
  public void insert(final LogInfoData logInfo) {
    // Room's guard that rejects this blocking call while a suspending (coroutine) transaction is
    // open. It runs before `beginTransaction`, so a rejected call never opens a transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the record through the shared INSERT statement and executes it. The new row id that
      // the adapter produces is not returned to the caller.
      __insertionAdapterOfLogInfoData.insert(logInfo);
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, so the transaction is closed even on failure; leaving it open would block
      // later database work.
      __db.endTransaction();
    }
  }

  // Returns every row of `log_info` as a new list of `LogInfoData`. The list is empty, never null,
  // when the table has no rows.
  @Override
  public List<LogInfoData> queryAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite produces them. Callers must
    // not rely on them being in id or time order.
    final String _sql = "select *from log_info";
    // Takes a query object from Room's pool with zero bind arguments. It must be handed back
    // through `release`, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The final two arguments ask for no cursor copy and no cancellation signal, so rows are read
    // directly from the live cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All 31 column positions are resolved by name once, before the loop, instead of once per
      // row. If a column were missing from the table, this throws at once rather than returning
      // partly filled records.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfBundle = CursorUtil.getColumnIndexOrThrow(_cursor, "bundle");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGaid = CursorUtil.getColumnIndexOrThrow(_cursor, "gaid");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOsv = CursorUtil.getColumnIndexOrThrow(_cursor, "osv");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfTotalMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMemory");
      final int _cursorIndexOfMemorySize = CursorUtil.getColumnIndexOrThrow(_cursor, "memorySize");
      final int _cursorIndexOfWidthPixels = CursorUtil.getColumnIndexOrThrow(_cursor, "widthPixels");
      final int _cursorIndexOfHeightPixels = CursorUtil.getColumnIndexOrThrow(_cursor, "heightPixels");
      final int _cursorIndexOfScreenWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "screenWidth");
      final int _cursorIndexOfScreenHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "screenHeight");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfNetState = CursorUtil.getColumnIndexOrThrow(_cursor, "netState");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
      final int _cursorIndexOfSimulator = CursorUtil.getColumnIndexOrThrow(_cursor, "simulator");
      final int _cursorIndexOfVpn = CursorUtil.getColumnIndexOrThrow(_cursor, "vpn");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
      final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
      final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
      // The list is sized to the cursor's row count up front, so it does not need to grow while
      // rows are added.
      final List<LogInfoData> _result = new ArrayList<LogInfoData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LogInfoData _item;
        final Integer _tmpId;
        // The id is the only numeric column read through an `isNull` check, because it maps to a
        // nullable `Integer`. NULL stays null rather than becoming 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpEvent;
        if (_cursor.isNull(_cursorIndexOfEvent)) {
          _tmpEvent = null;
        } else {
          _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        }
        final String _tmpBundle;
        if (_cursor.isNull(_cursorIndexOfBundle)) {
          _tmpBundle = null;
        } else {
          _tmpBundle = _cursor.getString(_cursorIndexOfBundle);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpGaid;
        if (_cursor.isNull(_cursorIndexOfGaid)) {
          _tmpGaid = null;
        } else {
          _tmpGaid = _cursor.getString(_cursorIndexOfGaid);
        }
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        final String _tmpBrand;
        if (_cursor.isNull(_cursorIndexOfBrand)) {
          _tmpBrand = null;
        } else {
          _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final String _tmpOsv;
        if (_cursor.isNull(_cursorIndexOfOsv)) {
          _tmpOsv = null;
        } else {
          _tmpOsv = _cursor.getString(_cursorIndexOfOsv);
        }
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        // Memory, pixel, screen-size and timestamp columns are read without an `isNull` check.
        // Memory and timestamp are read as long; pixel and screen dimensions are read as int.
        final long _tmpTotalMemory;
        _tmpTotalMemory = _cursor.getLong(_cursorIndexOfTotalMemory);
        final long _tmpMemorySize;
        _tmpMemorySize = _cursor.getLong(_cursorIndexOfMemorySize);
        final int _tmpWidthPixels;
        _tmpWidthPixels = _cursor.getInt(_cursorIndexOfWidthPixels);
        final int _tmpHeightPixels;
        _tmpHeightPixels = _cursor.getInt(_cursorIndexOfHeightPixels);
        final int _tmpScreenWidth;
        _tmpScreenWidth = _cursor.getInt(_cursorIndexOfScreenWidth);
        final int _tmpScreenHeight;
        _tmpScreenHeight = _cursor.getInt(_cursorIndexOfScreenHeight);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final String _tmpNetState;
        if (_cursor.isNull(_cursorIndexOfNetState)) {
          _tmpNetState = null;
        } else {
          _tmpNetState = _cursor.getString(_cursorIndexOfNetState);
        }
        // Each flag is rebuilt by comparing the stored integer with zero. A stored 1 gives true
        // and 0 gives false; any other nonzero value, such as 2, would also read as true.
        final boolean _tmpDebug;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp != 0;
        final boolean _tmpRoot;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRoot);
        _tmpRoot = _tmp_1 != 0;
        final boolean _tmpSimulator;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSimulator);
        _tmpSimulator = _tmp_2 != 0;
        final boolean _tmpVpn;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVpn);
        _tmpVpn = _tmp_3 != 0;
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        final String _tmpExt1;
        if (_cursor.isNull(_cursorIndexOfExt1)) {
          _tmpExt1 = null;
        } else {
          _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        final String _tmpExt4;
        if (_cursor.isNull(_cursorIndexOfExt4)) {
          _tmpExt4 = null;
        } else {
          _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
        }
        final String _tmpExt5;
        if (_cursor.isNull(_cursorIndexOfExt5)) {
          _tmpExt5 = null;
        } else {
          _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
        }
        final String _tmpExt6;
        if (_cursor.isNull(_cursorIndexOfExt6)) {
          _tmpExt6 = null;
        } else {
          _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
        }
        // The arguments must follow `LogInfoData`'s constructor parameter order, which here is the
        // same as the table's column order.
        _item = new LogInfoData(_tmpId,_tmpEvent,_tmpBundle,_tmpUid,_tmpGaid,_tmpDeviceId,_tmpImei,_tmpBrand,_tmpModel,_tmpVersion,_tmpOsv,_tmpLanguage,_tmpTotalMemory,_tmpMemorySize,_tmpWidthPixels,_tmpHeightPixels,_tmpScreenWidth,_tmpScreenHeight,_tmpTimeStamp,_tmpNetState,_tmpDebug,_tmpRoot,_tmpSimulator,_tmpVpn,_tmpData,_tmpExt1,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both the normal and the exception path. The cursor is closed first, then the query
      // object is returned to the pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows whose id is at least `mid`. For example, with ids 3, 5 and 8 stored, `mid` =
  // 5 returns the rows with ids 5 and 8. Rows with a NULL id never satisfy `>=`, so they are left
  // out for any `mid`.
  @Override
  public List<LogInfoData> queryLogs(final int mid) {
    final String _sql = "select *from log_info where id >=?";
    // The second argument, 1, reserves one bind slot, which is the single `?` in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind positions start at 1, so `mid` fills the only placeholder. It is widened from int to
    // long for the comparison.
    _statement.bindLong(_argIndex, mid);
    // The same guard as the other entry points. It is checked after binding but before the query
    // runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfBundle = CursorUtil.getColumnIndexOrThrow(_cursor, "bundle");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGaid = CursorUtil.getColumnIndexOrThrow(_cursor, "gaid");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfOsv = CursorUtil.getColumnIndexOrThrow(_cursor, "osv");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfTotalMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMemory");
      final int _cursorIndexOfMemorySize = CursorUtil.getColumnIndexOrThrow(_cursor, "memorySize");
      final int _cursorIndexOfWidthPixels = CursorUtil.getColumnIndexOrThrow(_cursor, "widthPixels");
      final int _cursorIndexOfHeightPixels = CursorUtil.getColumnIndexOrThrow(_cursor, "heightPixels");
      final int _cursorIndexOfScreenWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "screenWidth");
      final int _cursorIndexOfScreenHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "screenHeight");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfNetState = CursorUtil.getColumnIndexOrThrow(_cursor, "netState");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
      final int _cursorIndexOfSimulator = CursorUtil.getColumnIndexOrThrow(_cursor, "simulator");
      final int _cursorIndexOfVpn = CursorUtil.getColumnIndexOrThrow(_cursor, "vpn");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final int _cursorIndexOfExt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext4");
      final int _cursorIndexOfExt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext5");
      final int _cursorIndexOfExt6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext6");
      // From here the row mapping is the same as in `queryAll`. A column added to `log_info` has
      // to be handled in both read loops and in both bind methods, or it will be silently lost.
      final List<LogInfoData> _result = new ArrayList<LogInfoData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LogInfoData _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpEvent;
        if (_cursor.isNull(_cursorIndexOfEvent)) {
          _tmpEvent = null;
        } else {
          _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        }
        final String _tmpBundle;
        if (_cursor.isNull(_cursorIndexOfBundle)) {
          _tmpBundle = null;
        } else {
          _tmpBundle = _cursor.getString(_cursorIndexOfBundle);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpGaid;
        if (_cursor.isNull(_cursorIndexOfGaid)) {
          _tmpGaid = null;
        } else {
          _tmpGaid = _cursor.getString(_cursorIndexOfGaid);
        }
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        final String _tmpBrand;
        if (_cursor.isNull(_cursorIndexOfBrand)) {
          _tmpBrand = null;
        } else {
          _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final String _tmpOsv;
        if (_cursor.isNull(_cursorIndexOfOsv)) {
          _tmpOsv = null;
        } else {
          _tmpOsv = _cursor.getString(_cursorIndexOfOsv);
        }
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final long _tmpTotalMemory;
        _tmpTotalMemory = _cursor.getLong(_cursorIndexOfTotalMemory);
        final long _tmpMemorySize;
        _tmpMemorySize = _cursor.getLong(_cursorIndexOfMemorySize);
        final int _tmpWidthPixels;
        _tmpWidthPixels = _cursor.getInt(_cursorIndexOfWidthPixels);
        final int _tmpHeightPixels;
        _tmpHeightPixels = _cursor.getInt(_cursorIndexOfHeightPixels);
        final int _tmpScreenWidth;
        _tmpScreenWidth = _cursor.getInt(_cursorIndexOfScreenWidth);
        final int _tmpScreenHeight;
        _tmpScreenHeight = _cursor.getInt(_cursorIndexOfScreenHeight);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final String _tmpNetState;
        if (_cursor.isNull(_cursorIndexOfNetState)) {
          _tmpNetState = null;
        } else {
          _tmpNetState = _cursor.getString(_cursorIndexOfNetState);
        }
        final boolean _tmpDebug;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp != 0;
        final boolean _tmpRoot;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRoot);
        _tmpRoot = _tmp_1 != 0;
        final boolean _tmpSimulator;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSimulator);
        _tmpSimulator = _tmp_2 != 0;
        final boolean _tmpVpn;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVpn);
        _tmpVpn = _tmp_3 != 0;
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        final String _tmpExt1;
        if (_cursor.isNull(_cursorIndexOfExt1)) {
          _tmpExt1 = null;
        } else {
          _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        }
        final String _tmpExt2;
        if (_cursor.isNull(_cursorIndexOfExt2)) {
          _tmpExt2 = null;
        } else {
          _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        }
        final String _tmpExt3;
        if (_cursor.isNull(_cursorIndexOfExt3)) {
          _tmpExt3 = null;
        } else {
          _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        }
        final String _tmpExt4;
        if (_cursor.isNull(_cursorIndexOfExt4)) {
          _tmpExt4 = null;
        } else {
          _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
        }
        final String _tmpExt5;
        if (_cursor.isNull(_cursorIndexOfExt5)) {
          _tmpExt5 = null;
        } else {
          _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
        }
        final String _tmpExt6;
        if (_cursor.isNull(_cursorIndexOfExt6)) {
          _tmpExt6 = null;
        } else {
          _tmpExt6 = _cursor.getString(_cursorIndexOfExt6);
        }
        // Built with the same 31-argument constructor and argument order as in `queryAll`.
        _item = new LogInfoData(_tmpId,_tmpEvent,_tmpBundle,_tmpUid,_tmpGaid,_tmpDeviceId,_tmpImei,_tmpBrand,_tmpModel,_tmpVersion,_tmpOsv,_tmpLanguage,_tmpTotalMemory,_tmpMemorySize,_tmpWidthPixels,_tmpHeightPixels,_tmpScreenWidth,_tmpScreenHeight,_tmpTimeStamp,_tmpNetState,_tmpDebug,_tmpRoot,_tmpSimulator,_tmpVpn,_tmpData,_tmpExt1,_tmpExt2,_tmpExt3,_tmpExt4,_tmpExt5,_tmpExt6);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the pooled query even when reading throws, as `queryAll`
      // does.
      _cursor.close();
      _statement.release();
    }
  }

  // Rewrites the row whose id equals `logInfo`'s id with every field from `logInfo`, inside its
  // own transaction. If no row matches, nothing changes and no error is raised.
  @Override
  public void update(final LogInfoData logInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` returns the number of rows it changed, and this method discards that count.
      // Callers cannot tell whether the update matched a row.
      __updateAdapterOfLogInfoData.handle(logInfo);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only when `setTransactionSuccessful` was reached; otherwise the update is rolled
      // back.
      __db.endTransaction();
    }
  }
}
