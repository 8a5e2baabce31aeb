/*
 * Receives JSON messages from page script, reads an event name and an optional data object, and
 * routes each event to the WebInteractionCallback or to named EventBus channels. Channel sends and
 * page-opening calls are launched on the main dispatcher. Callback methods are called directly on
 * the thread that called sendEvent, so the callback must be assigned before any script call
 * arrives.
 */
package app.jsbridge

import app.storage.EventBus
import android.webkit.JavascriptInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class JsBridge {
    /**
     * Must be set before a branch that uses it runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: WebInteractionCallback

    @JavascriptInterface
    fun sendEvent(json: String) {
        if (android.text.TextUtils.isEmpty(json)) {
            return
        }

        // Malformed JSON throws JSONException out of this method. A missing event key gives an
        // empty string, which matches no branch, and data may be null.
        val obj = org.json.JSONObject(json)
        val event = obj.optString("event")
        val data = obj.optJSONObject("data")
        when (event) {
            "coinChange" -> {
                GlobalScope.launch(Dispatchers.Main) {
                    EventBus.channel("app_update").send(true)
                }
            }
            "pageLoading" -> {
                callback.onPageLoading()
            }
            "isHideButton" -> {
                // If data or a field is missing, this falls back to code 0 and isHide false.
                callback.onButtonState(data?.optInt("code") ?: 0, data?.optBoolean("isHide") ?: false)
            }
            "h5BackToApp" -> {
                // Returning from the page reports code 1 with the button shown.
                callback.onButtonState(1, false)
            }
            "openShareDialog" -> {
                val shareImageUrl = data?.optString("shareImageUrl") ?: ""
                val shareMessage = data?.optString("shareMessage") ?: ""
                val shareLink = data?.optString("shareLink") ?: ""
                callback.onShare(shareImageUrl, shareMessage, shareLink)
            }
            "openBrowserOrApp" -> {
                val type = data?.optInt("type") ?: 0
                val bundle = data?.optString("bundle") ?: ""
                val url = data?.optString("url") ?: ""
                // Type 1 opens url and 2 opens bundle with url. Type 3 signals google_login, and 4
                // to 6 send page index 0 to 2 on send_page. Any other type, including 0 when data
                // is missing, does nothing.
                when (type) {
                    1 -> {
                        GlobalScope.launch(Dispatchers.Main) {
                            OpenWebPage(url)
                        }
                    }
                    2 -> {
                        GlobalScope.launch(Dispatchers.Main) {
                            OpenAppPage(bundle, url)
                        }
                    }
                    // google登录
                    3 -> {
                        GlobalScope.launch(Dispatchers.Main) {
                            EventBus.channel("google_login").send(false)
                        }
                    }
                    4 -> {
                        GlobalScope.launch(Dispatchers.Main) {
                            EventBus.channel("send_page").send(0)
                        }
                    }
                    5 -> {
                        GlobalScope.launch(Dispatchers.Main) {
                            EventBus.channel("send_page").send(1)
                        }
                    }
                    6 -> {
                        GlobalScope.launch(Dispatchers.Main) {
                            EventBus.channel("send_page").send(2)
                        }
                    }
                    else -> {  }
                }
            }
            "trackEvent" -> {
                val eventName = data?.optString("eventName")
                val pageName = data?.optString("pageName")
                val ev = data?.optString("ev")
                // Example: page_id with pageName Withdraw calls onWithdrawPage. page_id with any
                // other page does nothing and skips the else branch. button_click with ev
                // withdrawal calls onWithdrawClick.
                if (!android.text.TextUtils.isEmpty(eventName) &&  eventName == "page_id") {
                    if (pageName == "Withdraw") {
                        callback.onWithdrawPage()
                    }
                } else if (eventName == "button_click" && ev == "withdrawal") {
                    callback.onWithdrawClick()
                }
            }
        }
    }
}
