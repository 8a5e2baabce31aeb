/*
 * Reads one stored string; a null context or an empty store both give null.
 */
package app.cache

import android.content.Context

/** The cached offer link the login dialog opens instead of its own action; null when none. */
object OfferCache {
    private const val PREFS = "offer_cache"
    private const val KEY = "offer_url"

    fun read(context: Context?): String? =
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getString(KEY, null)
}
