/*
 * Request body holding the refresh token, serialized under the refreshToken key.
 */
package com.zentetec.app.play.net.body

import com.google.gson.annotations.SerializedName

data class RefreshTokenBody(@SerializedName("refreshToken") var refreshToken: String)
