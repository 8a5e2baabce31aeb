/*
 * If an activity is current, records a withdraw_click event tagged with page home, otherwise it
 * skips tracking. Either way it then navigates to withdrawal on the main dispatcher.
 */
package app.home

import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class WithdrawClickReporter(private val fragment: HomeFragment) {
    suspend fun report() {
        CoinPlayApp.currentActivity?.let { activity ->
        AppUtils.getApp().trackEvent("withdraw_click", JSONObject().apply {
            put("page", "home")
        }, activity)
    }
        withContext(Dispatchers.Main) {
            navigateToWithdrawal(fragment)
        }
    }
}
