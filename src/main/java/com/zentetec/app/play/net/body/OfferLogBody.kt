/*
 * Wraps a single data string as the offer log request body.
 */
package com.zentetec.app.play.net.body

data class OfferLogBody(
	var data: String
)
