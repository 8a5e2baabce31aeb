package app.home

import android.view.View
import com.zentetec.app.play.CoinPlayApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.util.AppUtils
import org.json.JSONObject

// Swaps the spinner (and an error layout left from a failed load) out for the content and records a "me_show" event.
suspend fun CoinWebFragment.trackMeShow() {
    // Holds the spinner for 800 ms before the content is shown.
    delay(800)
    // View changes run on the main thread.
    withContext(Dispatchers.Main) {
        this@trackMeShow.rvLayout.visibility = View.VISIBLE
        this@trackMeShow.lavLoading.visibility = View.GONE
        this@trackMeShow.clErrorLayout.visibility = View.GONE
    }
    // The event is skipped when no activity is current.
    CoinPlayApp.currentActivity?.let { activity ->
        AppUtils.eventTracker().logEvent("me_show", JSONObject(), activity)
    }
}
