/*
 * Wraps a single token string as one request or response body.
 */
package com.zentetec.app.play.net.body

data class AppToken(
    var token: String,
)
