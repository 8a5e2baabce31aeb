/*
 * Sends one analytics event per share action; nothing goes out when no activity is current.
 */
package app.home

import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp
import org.json.JSONObject

/** Reports one share action of the Invite page (its category: instagram, telegram, copy, close, ...). */
suspend fun InviteFragment.reportShareTask(category: String) {
    CoinPlayApp.currentActivity?.let { activity ->
        AppUtils.getApp().trackEvent("invite_share", JSONObject().put("category", category), activity)
    }
}
