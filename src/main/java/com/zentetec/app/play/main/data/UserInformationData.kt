/*
 * Carries one user's profile as a Gson-mapped record, each property bound to the JSON key of the
 * same name; bundle and avatar are fixed after construction while the other fields stay writable.
 */
package com.zentetec.app.play.main.data

import com.google.gson.annotations.SerializedName

data class UserInformationData(
    @SerializedName("userId") var userId: String,
    @SerializedName("userName") var userName: String,
    @SerializedName("email") var email: String,
    @SerializedName("bundle") val bundle: String,
    @SerializedName("avatar") val avatar: String,
    @SerializedName("code") var code: String,
    @SerializedName("gaid") var gaid: String,
    @SerializedName("isGoogleLogin") var isGoogleLogin: Boolean,
    @SerializedName("registerCountry") var registerCountry: String,
)
