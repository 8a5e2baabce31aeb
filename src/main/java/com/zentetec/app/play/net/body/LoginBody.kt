/*
 * Login body: id and bundle default to empty, while userId must be passed but may be null.
 */
package com.zentetec.app.play.net.body

import com.google.gson.annotations.SerializedName

data class LoginBody(
	@SerializedName("id") var id: String = "",
	@SerializedName("bundle") var bundle: String = "",
	@SerializedName("userId") var userId: String?
)
