/*
 * Returns null when the launch intent has no link or no such parameter; a link the lookup cannot
 * parse throws, and that exception is printed and turned into null.
 */
package app.share

import android.app.Activity

/** Reads the invite code from the launch link (its `inviteCode` query parameter), or null. */
object ShareCodeReader {
    fun read(activity: Activity): String? = try {
        activity.intent?.data?.getQueryParameter("inviteCode")
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
