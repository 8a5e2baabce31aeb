/*
 * Opening the database goes through createOpenHelper. There, RoomOpenHelper creates log_info on a
 * new file, checks the identity hash on later opens and forwards create and open events to the
 * registered callbacks. getRoomData hands out one RoomData_Impl per database, built on the first
 * call. clearAllTables empties log_info and must run off the main thread.
 */
package com.zentetec.app.play.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * What Room's annotation processor would generate for LogInfoDatabase (none runs in this build):
 * the log_info table with the columns RoomData_Impl binds, and the RoomData_Impl DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LogInfoDatabase_Impl extends LogInfoDatabase {
  // Passed as both the current and the legacy hash. RoomOpenHelper writes it into a new database
  // and compares it on every later open, so changing it makes an existing database fail that
  // check.
  private static final String IDENTITY_HASH = "5d1c6bfb3c1d8a4e0f2b7a9c6e4d3b21";

  // volatile so that the double-checked lock in getRoomData publishes a fully built DAO to other
  // threads.
  private volatile RoomData _roomData;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) matches the @Database version 1. RoomOpenHelper calls createAllTables only for a
    // new file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns follow LogInfoData's fields in order. AUTOINCREMENT means ids keep rising
        // and a deleted id is never reused, which queryLogs' id >= mid bound depends on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `event` TEXT, `bundle` TEXT, `uid` TEXT, `gaid` TEXT, `deviceId` TEXT, `imei` TEXT, `brand` TEXT, `model` TEXT, `version` TEXT, `osv` TEXT, `language` TEXT, `totalMemory` INTEGER NOT NULL, `memorySize` INTEGER NOT NULL, `widthPixels` INTEGER NOT NULL, `heightPixels` INTEGER NOT NULL, `screenWidth` INTEGER NOT NULL, `screenHeight` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `netState` TEXT, `debug` INTEGER NOT NULL, `root` INTEGER NOT NULL, `simulator` INTEGER NOT NULL, `vpn` INTEGER NOT NULL, `data` TEXT, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `ext4` TEXT, `ext5` TEXT, `ext6` TEXT)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration; the callbacks are told only after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `log_info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised against this
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports every schema as valid, so no table or column check runs on open.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the name given to the database builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no shadow tables and no views; only log_info is observed.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "log_info");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `log_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the write-ahead log into the main file. VACUUM, which reclaims the
      // space of the deleted rows, runs only outside a transaction, because SQLite refuses it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RoomData getRoomData() {
    // Fast path without the lock once the DAO exists.
    if (_roomData != null) {
      return _roomData;
    }
    synchronized (this) {
      if (_roomData == null) {
        _roomData = new RoomData_Impl(this);
      }
      return _roomData;
    }
  }
}
