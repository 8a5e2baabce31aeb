package app.home

import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun app.home.InviteFragment.inviteShowContinuation() {
  // Holds the loading animation for 800 ms before showing content.
  delay(800L)
  withContext(Dispatchers.Main) {
    showLoadingContinuation()
  }

  // The show event goes out only when the app instance exists, with an empty payload.
  CoinPlayApp.getInstance()?.let {
    val reportData = JSONObject()
    AppUtils.getApp().trackEvent("invite_show", reportData, it)
  }
}
