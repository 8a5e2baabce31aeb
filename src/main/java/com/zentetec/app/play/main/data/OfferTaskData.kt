/*
 * Describes one offer as Gson parses it: ids, texts, coin reward, status, icon and landing page.
 */
package com.zentetec.app.play.main.data

import com.google.gson.annotations.SerializedName

/**
 * status is a raw Int whose values are not defined here, and upstreamOfferId is kept apart from
 * offerId.
 */
data class OfferTaskData(
    @SerializedName("offerId")
    var offerId:Long,
    @SerializedName("title")
    var title:String,
    @SerializedName("description")
    var description:String,
    @SerializedName("coinNum")
    var coinNum:Long,
    @SerializedName("status")
    var status:Int,
    @SerializedName("iconUrl")
    var iconUrl:String,
    @SerializedName("upstreamOfferId")
    var upstreamOfferId:Long,
    @SerializedName("landingPageUrl")
    var landingPageUrl:String
)
