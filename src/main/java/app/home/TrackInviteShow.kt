/*
 * Ends the Invite page's loading phase and then sends its show event.
 */
package app.home

import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun app.home.InviteFragment.trackInviteShow() {
  // Holds the loading animation for 800 ms before showing content.
  delay(800L)
  // showContent touches views, so it is switched to the main thread whatever dispatcher the caller
  // uses.
  withContext(Dispatchers.Main) {
    showContent()
  }

  // The show event goes out only when an activity is current, with an empty payload.
  CoinPlayApp.currentActivity?.let {
    AppUtils.getApp().trackEvent("invite_show", JSONObject(), it)
  }
}
