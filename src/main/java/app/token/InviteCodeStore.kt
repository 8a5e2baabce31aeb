/*
 * Reads and writes one SharedPreferences string. get maps a missing value to an empty string, so
 * callers test for empty rather than null.
 */
package app.token

import android.content.Context

/** Keeps the invite code carried by the launch link until it is submitted ("" when none). */
object InviteCodeStore {
    private const val PREFS = "invite"
    private const val KEY = "inviteCode"

    fun get(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "") ?: ""

    fun set(context: Context, code: String) {
        // apply writes to disk in the background, but the new value can be read back at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, code).apply()
    }
}
