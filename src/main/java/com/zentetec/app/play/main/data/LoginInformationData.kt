/*
 * Holds an auth token, a refresh token and an expiry time, which Gson reads from snake_case JSON
 * keys.
 */
package com.zentetec.app.play.main.data

import com.google.gson.annotations.SerializedName

data class LoginInformationData(
    @SerializedName("auth_token")
    var auth_token:String,
    @SerializedName("refresh_token")
    var refresh_token:String,
    @SerializedName("expire_time")
    var expire_time:Long,
)
