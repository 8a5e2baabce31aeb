/*
 * Request body listing integer ids, serialized under the ids key.
 */
package com.zentetec.app.play.net.body

import com.google.gson.annotations.SerializedName

data class RewardsNotifyBody(@SerializedName("ids") var ids: List<Int>)
