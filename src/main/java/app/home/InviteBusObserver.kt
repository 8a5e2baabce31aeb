/*
 * Applies bus events to the Invite page fragment. Load results set the login, user-info or
 * coin-info flag and then update the loading view. Coin details refresh the coin block. The other
 * events send back navigation, fresh tokens or a data-change notice into the WebView. Each
 * instance handles one event number, and every branch returns Unit.
 */
package app.home

import android.view.View
import app.home.InviteFragment.Companion.updateLoadingState
import androidx.lifecycle.lifecycleScope
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.main.data.CoinDetailsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Handles the fragment's state and page events, selected by [switchIndex].
 */
class InviteBusObserver (
    private val owner : InviteFragment,
    private val switchIndex : Int
) : (Any?) -> Any? {
    /**
     * Each branch casts p1 to its own type; a null or wrong-typed argument throws rather than
     * being ignored.
     */
    override fun invoke(p1: Any?): Any? {
        when (switchIndex) {
            0 -> {
                // 1 marks success and 2 failure; ErrorLayoutTask shows the error layout on state
                // 2.
                if ( (p1 as Boolean)) {
                    owner.loginState.set(1)
                } else {
                    owner.loginState.set(2)
                }

                // Called after the flag is set, so it sees this result.
                updateLoadingState(owner)
            }

            1 -> {
                // A payload that is not CoinDetailsData throws here, before any refresh runs.
                owner.coinDetails = p1 as CoinDetailsData
                owner.refreshCoinData()
            }

            2 -> {
                if ( (p1 as Number).toInt() == 1 ){
                    // Coin block loading needs user info loaded, a logged-in user and coin details
                    // already set; otherwise the event is dropped.
                    if (owner.userInfoState.get() == 1 && owner.pageReady.get() && owner.coinDetails != null) {
                        // Launched in lifecycleScope on IO, so leaving the fragment cancels the
                        // poll.
                        owner.lifecycleScope.launch(Dispatchers.IO) { coinTask(2) }
                    }
                }
            }

            3 -> {
                if (p1 as Boolean) {
                    owner.userInfoState.set(1)
                } else {
                    owner.userInfoState.set(2)
                }

                updateLoadingState(owner)
                // The coin block is refreshed after the loading update, with the new user-info
                // flag already set.
                owner.refreshCoinData()
            }

            4 -> {
                if (p1 as Boolean) {
                    owner.coinInfoState.set(1)
                } else {
                    owner.coinInfoState.set(2)
                }

                updateLoadingState(owner)
            }

            5 -> {
                // Only event 2 acts: on page 1 the activity closes instead of navigating back in
                // the web view.
                if ( (p1 as Number).toInt() == 2 ){
                    if (owner.pageNumber.get() == 1) {
                        owner.activity?.finish()
                    } else {
                        owner.webView?.goBack()
                    }
                }
            }

            6 -> {
                p1 as Boolean
                // Without a WebView nothing is sent; otherwise the current tokens go out with
                // expire_time 0.
                val webView = owner.webView ?: return Unit
                val detail = JSONObject()
                detail.put("auth_token", CoinPlayApp.authToken)
                detail.put("refresh_token", CoinPlayApp.refreshToken)
                detail.put("expire_time", 0)
                webView.dispatchEvent(detail, "refreshToken")
            }

            7 -> {
                // The payload must be a String; only an empty object reaches the page.
                p1 as String
                if (owner.webView == null) return Unit
                owner.webView!!.dispatchEvent(JSONObject(), "dataChange")
            }


            else -> {
                p1 as Boolean
                // Resets the view to loading, undoing what ErrorLayoutTask shows on failure.
                owner.lavLoading.visibility = View.VISIBLE
                owner.clErrorLayout.visibility = View.GONE
            }
        }
        return Unit
    }
}
