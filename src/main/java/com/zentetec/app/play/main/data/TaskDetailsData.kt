/*
 * Gson-mapped details of one offer task, with its display text, links, coin reward and list of
 * stages.
 */
package com.zentetec.app.play.main.data

import com.google.gson.annotations.SerializedName

/**
 * steps is mutable, so stage entries can be added or removed in place after parsing.
 */
data class TaskDetailsData(
    @SerializedName("offerId")
    var offerId: Long,

    @SerializedName("title")
    var title: String,

    @SerializedName("description")
    var description: String,

    @SerializedName("iconUrl")
    var iconUrl: String,

    @SerializedName("coinNum")
    var coinNum: Long,

    @SerializedName("offerBundle")
    var offerBundle: String,

    @SerializedName("landingPageUrl")
    var landingPageUrl: String,

    @SerializedName("trackingUrl")
    var trackingUrl: String,

    @SerializedName("steps")
    var steps: MutableList<TaskStageData>,
)
