/*
 * Writes one log line for each drag; OfferListScrollListener runs it on IO.
 */
package app.home

import app.util.ConnectivityUtils

/** Logs a drag of the offer list, as AppBarOffsetListener logs the app bar's offset. */
class ScrollDragTask {
    fun run() {
        ConnectivityUtils.log("offer list dragged")
    }
}
