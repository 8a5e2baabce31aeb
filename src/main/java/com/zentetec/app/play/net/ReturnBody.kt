/*
 * Generic response wrapper holding a status code, timestamp and message alongside a result payload
 * of type T.
 */
package com.zentetec.app.play.net

import com.google.gson.annotations.SerializedName

data class ReturnBody<T>(
	@SerializedName("status") var status: Long,
	@SerializedName("timestamp") var timestamp: Long,
	@SerializedName("message") var message: String,
	@SerializedName("result") var result: T
)
