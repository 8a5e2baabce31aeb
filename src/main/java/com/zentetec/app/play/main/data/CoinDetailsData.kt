/*
 * Holds a user's coin balance and withdrawal figures, which Gson fills from the JSON keys named in
 * each annotation.
 */
package com.zentetec.app.play.main.data

import com.google.gson.annotations.SerializedName

/**
 * Coin counts are Long, while money amounts stay as Strings.
 */
data class CoinDetailsData (
    @SerializedName("userId")
    var userId:String,
    @SerializedName("coinNum")
    var coinNum:Long,
    @SerializedName("currency")
    var currency:String,
    @SerializedName("moneyNum")
    var moneyNum:String,
    @SerializedName("totalCoinNum")
    var totalCoinNum:Long,
    @SerializedName("withdrawalCoinNum")
    var withdrawalCoinNum:Long,
    @SerializedName("withdrawalMoneyNum")
    var withdrawalMoneyNum:String,
)
