/*
 * Serves two modes picked by constructor. The context-only one builds a full-screen prompt for
 * overlay and usage-access permissions. The URL one builds a full-screen page that loads that URL
 * in a web view behind a loading animation. The same loosely typed fields hold different views per
 * mode and are only assigned in onCreate. In the web mode, the bridge's page-loading callback
 * marks the page loaded, sends user info and an event to the page, then dismisses, and dismiss
 * destroys the web view.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.jsbridge.WebInteractionCallback
import app.usagemonitor.UsageMonitor
import app.util.AppUtils
import app.webview.CoinWebView
import com.airbnb.lottie.LottieAnimationView
import com.zentetec.app.play.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Mode 0 shows the permission prompt, mode 1 shows a web page for the given URL.
 */
internal class PermissionDialog : Dialog, WebInteractionCallback {
    /**
     * In mode 0 this is the close icon; in mode 1 it is an AtomicBoolean set by onPageLoading and
     * read by ProgressWebChromeClient.
     */
    var cancelOrLoaded: Any? = null
    /**
     * In mode 1 this is the constructing context, later used to build the web view. In mode 0 the
     * caller sets it, and PermissionClickListener invokes it as a Boolean callback.
     */
    var host: Any? = null
    var messageText: View? = null
    /**
     * In mode 0 this is the title TextView; in mode 1 it is the URL string to load.
     */
    var titleOrUrl: Any? = null
    var allowView: View? = null
    var thanksView: View? = null
    var labelView: View? = null
    /** Mode 1 names of the web view and the loading animation. */
    val messageView: View? get() = messageText
    val lavLoading: LottieAnimationView get() = allowView as LottieAnimationView

    private val mode: Int

    constructor(host: Context) : super(host) {
        mode = 0
    }

    constructor(host: Context, url: String) : super(host) {
        mode = 1
        this.host = host
        this.titleOrUrl = url
        this.cancelOrLoaded = AtomicBoolean(false)
    }

    /**
     * Rewrites the texts only for the first missing permission, overlay before usage access; with
     * both granted, the layout's own texts stay. The casts need the mode 0 views that onCreate
     * assigns.
     */
    fun refreshPermissionTexts() {
        if (!Settings.canDrawOverlays(AppUtils.getAppContext())) {
            (titleOrUrl as TextView).text = "Usage Access"
            (labelView as TextView).text =
                "${context.resources.getString(R.string.app_name)} Remind You"
            (messageText as TextView).text =
                "You need to enable: floating window permission.please go to setting center to enable it!"
        } else if (!UsageMonitor.hasRecentUsage()) {
            (titleOrUrl as TextView).text = "Usage Access"
            (labelView as TextView).text = "Permit Usage Access"
            (messageText as TextView).text =
                "We need to access usage stats of your games so can track the time you play.otherwise，you can not collect units"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        when (mode) {
            0 -> {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.usage_dialog)
                // -1 is MATCH_PARENT on both sides, so the prompt fills the window.
                val params = window?.attributes
                params?.width = -1
                params?.height = -1
                window?.attributes = params
                window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
                titleOrUrl = findViewById<TextView>(R.id.permissions_title)
                labelView = findViewById<TextView>(R.id.message_tv)
                // messageText holds the action_btn view and labelView the message_tv view;
                // refreshPermissionTexts writes through these fields.
                messageText = findViewById<TextView>(R.id.action_btn)
                allowView = findViewById<TextView>(R.id.allow_btn)
                thanksView = findViewById<TextView>(R.id.cancel_btn)
                cancelOrLoaded = findViewById<ImageView>(R.id.permission_cancel_icon)
                refreshPermissionTexts()
                (cancelOrLoaded as ImageView).setOnClickListener(
                    PermissionClickListener(
                        this,
                        0
                    )
                )
                (allowView as TextView).setOnClickListener(PermissionClickListener(this, 1))
                (thanksView as TextView).setOnClickListener(PermissionClickListener(this, 2))
            }

            else -> {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.activity_loading)
                thanksView = findViewById(R.id.error_layout)
                // In this mode allowView is the loading animation, thanksView the error layout,
                // and labelView the container that receives the web view.
                allowView = findViewById<LottieAnimationView>(R.id.loading_animation)
                labelView = findViewById<RelativeLayout>(R.id.webLayout)
                // This dialog is passed as the bridge listener, so page callbacks reach
                // onButtonState and onPageLoading.
                messageText = CoinWebView(host as Context, this).apply {
                    layoutParams = RelativeLayout.LayoutParams(-1, -1)
                }
                (labelView as ViewGroup).addView(messageText as CoinWebView)
                (messageText as? CoinWebView)?.loadUrl(titleOrUrl as String)
                val params = window?.attributes
                params?.width = -1
                params?.height = -1
                window?.attributes = params
                window?.setBackgroundDrawable(null)
                (thanksView as View).setOnClickListener(ClickDispatcher(this, 4))
                (messageText as? CoinWebView)?.webChromeClient = ProgressWebChromeClient(this)
            }
        }
    }

    override fun onWithdrawPage() {}
    override fun onShare(type: String, scene: String, packageName: String) {}
    /**
     * Shows the error layout only when the page reports no permission; the view change is posted
     * to the main thread.
     */
    override fun onButtonState(code: Int, permission: Boolean) {
        if (!permission) {
            GlobalScope.launch(Dispatchers.Main) {
                (thanksView as View).visibility = View.VISIBLE
            }
        }
    }

    override fun onWithdrawClick() {
    }

    /**
     * Sets the loaded flag first, so a later progress of 100 leaves the error layout hidden. The
     * web view is still attached when the event is dispatched, because dismiss is only posted to
     * the main thread afterwards.
     */
    @Throws(JSONException::class)
    override fun onPageLoading() {
        (cancelOrLoaded as AtomicBoolean).set(true)
        (messageText as CoinWebView?)?.sendUserInfo()
        (messageText as CoinWebView?)?.dispatchEvent(JSONObject(), "appJumpH5")
        GlobalScope.launch(Dispatchers.Main) {
            dismiss()
        }
    }

    /**
     * Mode 1 removes and destroys the web view and nulls the field, so later bridge calls through
     * the safe casts do nothing; mode 0 only closes the window.
     */
    override fun dismiss() {
        when (mode) {
            1 -> {
                (labelView as ViewGroup).removeAllViews()
                (messageText as CoinWebView?)?.destroy()
                messageText = null
                super.dismiss()
            }

            else -> super.dismiss()
        }
    }
}
