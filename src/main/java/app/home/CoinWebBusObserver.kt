/*
 * Turns bus events into changes on the web page fragment: load-state flags, stored coin details,
 * back navigation and JSON events sent into the WebView. Each instance is built for one event
 * number, so one object serves one kind of event. Load results set a flag first and then let
 * refreshViewState, and for user info also tryPushInfo, read the flags together.
 */
package app.home

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.main.data.CoinDetailsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Handles one bus event for the page. eventType is fixed at construction and picks the branch;
 * data must have the type that branch casts to, or the cast throws.
 */
class CoinWebBusObserver(
    private val page: CoinWebFragment,
    private val eventType: Int
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when (eventType) {
            0 -> {
                // The payload is not read; an empty object tells the page its data changed, and
                // nothing is sent without a WebView.
                val jsonObject = JSONObject()
                page.webView?.dispatchEvent(jsonObject, "dataChange")
            }

            1 -> {
                val success = data as Boolean
                if (success) {
                    // 1 marks success and 2 marks failure; either counts as received, since the
                    // flags are tested with > 0.
                    page.userInfoState.set(1)
                } else {
                    page.userInfoState.set(2)
                }
                // The flag is set before refreshViewState so the redraw sees this result;
                // tryPushInfo follows with the same state.
                page.refreshViewState()
                page.tryPushInfo()
            }

            2 -> {
                val ready = data as Boolean
                if (ready) {
                    page.loginState.set(1)
                } else {
                    page.loginState.set(2)
                }
                page.refreshViewState()
            }

            3 -> {
                val details = data as CoinDetailsData
                // Stored first so tryPushInfo works from the new details.
                page.coinDetails = details
                page.tryPushInfo()
            }

            4 -> {
                val max = (data as Number).toInt()
                // Only the value 3 acts: on page 1 the activity finishes, otherwise the WebView
                // goes back one step.
                if (max == 3) {
                    if (page.pageNumber.get() == 1) {
                        page.activity?.finish()
                    } else {
                        page.webView?.goBack()
                    }
                }
            }

            5 -> {
                // Only the payload type is checked; its value is not used.
                data as Boolean
                // The page gets the tokens CoinPlayApp holds now, with expire_time 0; without a
                // WebView the event is dropped.
                val webView = page.webView
                if (webView != null) {
                    val params = JSONObject().apply {
                        put("auth_token", CoinPlayApp.authToken)
                        put("refresh_token", CoinPlayApp.refreshToken)
                        put("expire_time", 0)
                    }
                    webView.dispatchEvent(params, "refreshToken")
                }
            }

            6 -> {
                val useScene = (data as Number).toInt()
                // Runs only for scene 2 after coin info succeeded, and only once the page is ready
                // and coin details are loaded.
                if (useScene == 2 && page.userInfoState.get() == 1) {
                    val permissionDialog = page.pageReady.get() && page.coinDetails != null
                    if (permissionDialog) {
                        // Launched in the fragment's lifecycleScope on IO, so the poll stops when
                        // the fragment is destroyed.
                        page.lifecycleScope.launch(context = Dispatchers.IO) {
                            coinTask(noticeType = 2)
                        }
                    }
                }
            }

            7 -> {
                data as Boolean
                // Puts the page back into loading and hides the error view.
                page.lavLoading.visibility = View.VISIBLE
                page.clErrorLayout.visibility = View.GONE
            }

            else -> {
                // Any event number not listed above is the coin-info result, stored as 1 or 2 like
                // the other flags.
                val ready = data as Boolean
                if (ready) {
                    page.coinInfoState.set(1)
                } else {
                    page.coinInfoState.set(2)
                }
                page.refreshViewState()
            }
        }
    }
}
