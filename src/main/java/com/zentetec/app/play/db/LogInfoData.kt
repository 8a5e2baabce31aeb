/*
 * A Room entity: each property is a column of log_info. Nullable Kotlin types become nullable
 * columns, while Long, Int and Boolean become NOT NULL columns, with booleans stored as 0 or 1. A
 * null id on insert lets SQLite assign the next id. The ext columns default to null so constructor
 * calls can leave them out.
 */
package com.zentetec.app.play.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One logged event with the device snapshot taken with it: a row of log_info (columns and their
 * order as RoomData_Impl binds them). The id is auto-generated; uploads send rows with it cleared.
 */
@Entity(tableName = "log_info")
data class LogInfoData(
    @PrimaryKey(autoGenerate = true) @JvmField var id: Int?,
    var event: String?,
    var bundle: String?,
    var uid: String?,
    var gaid: String?,
    var deviceId: String?,
    var imei: String?,
    var brand: String?,
    var model: String?,
    var version: String?,
    var osv: String?,
    var language: String?,
    var totalMemory: Long,
    var memorySize: Long,
    var widthPixels: Int,
    var heightPixels: Int,
    var screenWidth: Int,
    var screenHeight: Int,
    var timeStamp: Long,
    var netState: String?,
    var debug: Boolean,
    var root: Boolean,
    var simulator: Boolean,
    var vpn: Boolean,
    var data: String?,
    var ext1: String? = null,
    var ext2: String? = null,
    var ext3: String? = null,
    var ext4: String? = null,
    var ext5: String? = null,
    var ext6: String? = null
) {
    fun getId(): Int? = id

    fun setId(value: Int?) {
        id = value
    }
}
