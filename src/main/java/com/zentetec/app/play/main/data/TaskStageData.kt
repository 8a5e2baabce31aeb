/*
 * Gson-mapped stage of a task, with its status, event, coin reward, time window and stay range.
 */
package com.zentetec.app.play.main.data

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys startTimestamp and endTimestamp are read into startTime and endTime, so only the
 * annotations link these properties to their keys.
 */
data class TaskStageData(
    @SerializedName("id")
    var id: Long,

    @SerializedName("status")
    var status: Int,

    @SerializedName("eventValue")
    var eventValue: String, //事件值

    @SerializedName("description")
    var description: String, //描述

    @SerializedName("coinNum")
    var coinNum: Long, //金币数

    @SerializedName("startTimestamp")
    var startTime: Long, //开始时间

    @SerializedName("endTimestamp")
    var endTime: Long, //结束时间

    @SerializedName("eventType")
    var eventType: Long, //事件类型

    @SerializedName("stayStartSecond")
    var stayStartSecond: Int, //停留开始时间(秒)

    @SerializedName("stayEndSecond")
    var stayEndSecond: Int, //停留结束时间(秒)

)
