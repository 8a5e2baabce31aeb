/*
 * Ties one record to an offer and an offer-step relation by id, with its coins and a String time.
 */
package com.zentetec.app.play.main.data

data class RecordMessageData(
    var id:Long,
    var offerId:Long,
    var offerStepRelationId:Long,
    var iconUrl:String,
    var title:String,
    var description:String,
    var coinNum:Long,
    var time:String
)
