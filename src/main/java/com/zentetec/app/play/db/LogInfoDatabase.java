/*
 * The Room database declaration: version 1, no schema export, one entity and one DAO getter;
 * Room.databaseBuilder instantiates LogInfoDatabase_Impl for it.
 */
package com.zentetec.app.play.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** The app-log database ("app_log"): the log_info table; Room builds LogInfoDatabase_Impl. */
@Database(entities = {LogInfoData.class}, version = 1, exportSchema = false)
public abstract class LogInfoDatabase extends RoomDatabase {
    public abstract RoomData getRoomData();
}
