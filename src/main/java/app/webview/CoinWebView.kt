/*
 * Builds a script-enabled WebView that talks to its page in both directions. Messages come in
 * through a JsBridge registered at construction. Messages go out through dispatchEvent, which
 * wraps a payload in an event envelope and runs it as script on the main thread. sendUserInfo puts
 * the current user and device details into one such event.
 */
package app.webview

import app.jsbridge.JsBridge
import app.jsbridge.WebInteractionCallback
import app.storage.CoinDetailsHolder
import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import com.zentetec.app.play.CoinPlayApp
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 自定义WebView
 * 用于处理WebView的一些设置和事件分发
 */
class CoinWebView(mContext: Context, var callback: WebInteractionCallback?) : WebView(mContext) {
    /**
     * Network and images stay on, every load bypasses the cache, and DOM storage and script are
     * enabled. Mixed content is blocked, zoom, scrollbars and file-URL cross access are off, and
     * initial scale 0 leaves scaling to the WebView default.
     */
    init {
        // 设置WebView的一些配置
        val settings: WebSettings = this.settings
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.setAllowFileAccess(true)
        settings.setBlockNetworkImage(false)
        settings.setBlockNetworkLoads(false)
        settings.setBuiltInZoomControls(false)
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setDatabaseEnabled(false)
        settings.setDisplayZoomControls(false)
        settings.setAllowContentAccess(true)
        settings.setDomStorageEnabled(true)
        settings.setTextZoom(100)
        settings.setEnableSmoothTransition(false)
        settings.setGeolocationEnabled(false)
        settings.setJavaScriptCanOpenWindowsAutomatically(false)
        settings.setJavaScriptEnabled(true)
        settings.setLightTouchEnabled(false)
        settings.setLoadsImagesAutomatically(true)
        settings.setMediaPlaybackRequiresUserGesture(false)
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        settings.setNeedInitialFocus(true)
        settings.setPluginState(WebSettings.PluginState.OFF)
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL)
        settings.setSaveFormData(false)
        settings.setSupportZoom(false)
        settings.setUseWideViewPort(true)
        this.setHorizontalScrollBarEnabled(false)
        this.setVerticalScrollBarEnabled(false)
        this.setInitialScale(0)

        // The bridge is registered only when a callback is given here, and it keeps that
        // reference, so assigning callback later does not reach the page.
        if (callback != null) {
            val jsInterface = JsBridge()
            jsInterface.callback = callback!!
            this.addJavascriptInterface(jsInterface, "CoinPlay")
        }
    }

    /**
     * 发送事件到h5
     */
    fun dispatchEvent(jsonObject: JSONObject, eventName: String) {
        // Example: payload {"a":1} with name ready becomes {"event":"ready","data":{"a":1}}, which
        // goes into the script call as an object literal.
        val jsonObjectEvent = JSONObject()
        jsonObjectEvent.put("event", eventName)
        jsonObjectEvent.put("data", jsonObject)
        // 发送事件到h5
        GlobalScope.launch(Dispatchers.Main) {
            // evaluateJavascript must run on the UI thread, so it is launched on the main
            // dispatcher, and EvaluateCallback discards the result.
            evaluateJavascript("javascript:CoinPlay.sendEvent(${jsonObjectEvent.toString()})",
                EvaluateCallback())
        }

    }

    /**
     * 发送用户信息到h5
     */
    fun sendUserInfo() {
        // 获取用户信息
        val userInfoLiveData = CoinDetailsHolder.userInfo
        // This reads only the current snapshot. With no user loaded, the string fields become
        // empty and isGoogleLogin is null, which org.json drops from the object.
        val userInfo = userInfoLiveData.value

        // 发送用户信息到h5
        val message = JSONObject().apply {
            put("gaid", CoinPlayApp.gaid)
            // Produces language-country, for example en-US, or en- when the locale has no country.
            put("language", "${java.util.Locale.getDefault().language}-${java.util.Locale.getDefault().country}")
            put("auth_token", CoinPlayApp.authToken)
            put("bundle", "com.zentetec.app.play")
            put("userId", userInfo?.userId ?: "")
            put("userName", userInfo?.userName ?: "")
            put("email", userInfo?.email ?: "")
            put("avatar", userInfo?.avatar ?: "")
            put("isGoogleLogin", userInfo?.isGoogleLogin)
        }
        // 发送用户信息到h5
        dispatchEvent(message, "publicInformation")
    }

}
