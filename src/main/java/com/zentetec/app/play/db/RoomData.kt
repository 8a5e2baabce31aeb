/*
 * Room's DAO contract for log_info: inserts, full and bounded reads, and updates matched by
 * primary key.
 */
package com.zentetec.app.play.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/** Data access for log_info (implemented by RoomData_Impl). */
@Dao
interface RoomData {
    /**
     * With id null, SQLite assigns the id. Under the default conflict strategy, inserting an id
     * that already exists fails.
     */
    @Insert
    fun insert(logInfo: LogInfoData)

    /**
     * Reads every row into memory, whether uploaded or not.
     */
    @Query("select *from log_info")
    fun queryAll(): List<LogInfoData>?

    /** Rows with id >= mid, i.e. those not yet uploaded. */
    @Query("select *from log_info where id >=:mid")
    fun queryLogs(mid: Int): List<LogInfoData>?

    @Update
    fun update(logInfo: LogInfoData)
}
