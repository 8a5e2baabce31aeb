/*
 * Groups an image URL, a share text and a link into one value.
 */
package com.zentetec.app.play.main.data

data class CoinShareData(
    var imageUrl:String,
    var shareText:String,
    var shareLink:String
)
