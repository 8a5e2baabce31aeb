package app.dialog

import android.view.View
import com.zentetec.app.play.CoinPlayApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.util.AppUtils
import org.json.JSONObject

// Waits, dismisses the loading view, and - when pointed at the withdraw page -
// records a "withdraw_show" event.
internal suspend fun PermissionDialog.hideLoading() {
    // Keeps the loading view on screen for one second before hiding it.
    delay(1000)
    this.lavLoading.visibility = View.GONE
    withContext(Dispatchers.IO) {
        // The event is logged only on an exact match with the withdraw URL, and is dropped when no
        // activity is current.
        if (this@hideLoading.titleOrUrl == "https://h5.rewardhub.example/#/withdraw") {
            CoinPlayApp.currentActivity?.let { activity ->
                AppUtils.eventTracker().logEvent("withdraw_show", JSONObject(), activity)
            }
        }
    }
}
