/*
 * Gson reads the JSON id and coinNum fields into this reward record.
 */
package com.zentetec.app.play.main.data

import com.google.gson.annotations.SerializedName

data class RewardsCoinData(
    @SerializedName("id")
    var id: Int,

    @SerializedName("coinNum")
    var coinNum: Long //领取金额
)
