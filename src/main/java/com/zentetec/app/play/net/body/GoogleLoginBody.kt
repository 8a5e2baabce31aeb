/*
 * Google sign-in body: the OAuth2 token, with bundle and id defaulting to the package name and
 * CoinPlayApp.deviceId, read when each body is built.
 */
package com.zentetec.app.play.net.body

import com.google.gson.annotations.SerializedName
import com.zentetec.app.play.CoinPlayApp

data class GoogleLoginBody(
    @SerializedName("oauth2Token") var oauth2Token: String,
    @SerializedName("bundle") var bundle: String = "com.zentetec.app.play",
    @SerializedName("id") var id: String = CoinPlayApp.deviceId
)
