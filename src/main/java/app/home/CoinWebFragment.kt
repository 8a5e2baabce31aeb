package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.dialog.ClickDispatcher
import app.jsbridge.WebCallback
import app.storage.EventBus
import app.webview.CoinWebView
import com.airbnb.lottie.LottieAnimationView
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.R
import com.zentetec.app.play.main.data.CoinDetailsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class CoinWebFragment : Fragment(), WebCallback {
    lateinit var rvLayout: RelativeLayout
    var webView: CoinWebView? = null
    lateinit var lavLoading: LottieAnimationView
    lateinit var clErrorLayout: View
    var coinDetails: CoinDetailsData? = null
    /**
     * Each state starts at 0 (not reported). user_info and coin_information store a null value as
     * 1, and 2 makes refreshViewState show the error layout.
     */
    val userInfoState = AtomicInteger(0)
    val coinInfoState = AtomicInteger(0)
    val layoutState = AtomicInteger(0)
    val pageNumber = AtomicInteger(1)
    /**
     * Set by either login-success path. Pushing user info and coin details into the page waits on
     * it.
     */
    val pageReady = AtomicBoolean(false)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_coin_web, container, false)
    }

    /**
     * After this, webView is null, so every later webView?. call from a late event or callback
     * does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        rvLayout.removeAllViews()
        webView = null
    }

    override fun onResume() {
        super.onResume()
        webView?.run {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvLayout = view.findViewById(R.id.rv_layout)
        // Without a context no web view is built, and every webView?. call below is skipped.
        webView = context?.let { CoinWebView(it, this) }
        webView?.loadUrl("https://h5.app.example/#/me")
        lavLoading = view.findViewById(R.id.lottie_loading)
        clErrorLayout = view.findViewById(R.id.error_layout)
        webView?.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        rvLayout.addView(webView)
        EventBus.observer("user_info").observe(lifecycle) {
            userInfoState.set(it ?: 1)
            refreshViewState()
        }
        EventBus.observer("loginSuccessful").observe(lifecycle) {
            pageReady.set(true)
            tryPushInfo()
        }
        EventBus.observer("coin_information").observe(lifecycle) {
            coinInfoState.set(it ?: 1)
            coinDetails = CoinPlayApp.coinDetails
            tryPushInfo()
            refreshViewState()
            pushCoinDetails()
        }
        EventBus.observer("app_back").observe(lifecycle) {
            webView?.dispatchEvent(JSONObject(), "app_back")
        }
        EventBus.observer("refresh_token").observe(lifecycle) {
            webView?.sytRefreshToken()
        }
        EventBus.observer("app_page_number").observe(lifecycle) {
            // A missing page number is stored as 0.
            pageNumber.set(it ?: 0)
        }
        EventBus.observer("refresh_layout").observe(lifecycle) {
            // A null value stores 0, which keeps refreshViewState from counting the layout as
            // reported.
            layoutState.set(it ?: 0)
            refreshViewState()
        }
        EventBus.observer("coin_successful").observe(lifecycle) {
            lifecycleScope.launch {
                refreshState(this@CoinWebFragment)
            }
        }
        EventBus.observer("data_change").observe(lifecycle) {
            lifecycleScope.launch(Dispatchers.Main) { dataChangeCoroutine() }
        }
        webView?.webChromeClient = CoinChromeClient()
        clErrorLayout.setOnClickListener(ClickDispatcher(this, 5))
    }

    /**
     * Nothing happens until user info has reported. The error layout shows when user info is 2, or
     * when layout and coin info have both reported and either is 2.
     */
    private fun refreshViewState() {
        if (userInfoState.get() > 0) {
            if (userInfoState.get() == 2) {
                lavLoading.visibility = View.GONE
                clErrorLayout.visibility = View.VISIBLE
            } else if (layoutState.get() > 0 && coinInfoState.get() > 0) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // The states are read again when the coroutine runs, so they may differ from
                    // the outer check.
                    if (layoutState.get() == 2 || coinInfoState.get() == 2) {
                        lavLoading.visibility = View.GONE
                        clErrorLayout.visibility = View.VISIBLE
                    }
                }
            } else if (userInfoState.get() == 2) {
                lifecycleScope.launch(Dispatchers.Main) {
                    clErrorLayout.visibility = View.VISIBLE
                    lavLoading.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The login and coin-information paths both call this, so the lock keeps their sends from
     * interleaving. Whichever condition becomes true last triggers the push.
     */
    @Synchronized
    fun tryPushInfo() {
        if (pageReady.get() && coinInfoState.get() == 1 && coinDetails != null) {
            webView?.sendUserInfo()
            pushCoinDetails()
            lifecycleScope.launch(Dispatchers.IO) {
                MeShowTracker(this@CoinWebFragment)
            }
        }
    }

    fun pushCoinDetails() {
        if (pageReady.get() && coinInfoState.get() == 1) {
            coinDetails?.apply {
                // apply is inline, so this return leaves pushCoinDetails entirely.
                val webView = webView ?: return
                val jsonObject = JSONObject()
                // The page receives these keys in the "coinInformation" event.
                jsonObject.put("coinNum", coinNum)
                jsonObject.put("currency", currency)
                jsonObject.put("moneyNum", moneyNum)
                jsonObject.put("totalCoinNum", totalCoinNum)
                jsonObject.put("withdrawalCoinNum", withdrawalCoinNum)
                jsonObject.put("withdrawalMoneyNum", withdrawalMoneyNum)
                webView.dispatchEvent(jsonObject, "coinInformation")
            }
        }
    }

    override fun reloadPage() {
        lifecycleScope.launch(Dispatchers.IO) {
            reloadPageCoroutine()
        }
    }

    override fun onCoinAction(action: String, offerId: String, data: String) {}

    override fun onAppPageChanged(pageNum: Int, stayed: Boolean) {
        pageNumber.set(pageNum)
        // pageNumber is already updated before AppHideEmitter runs on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            AppHideEmitter(stayed)
        }
    }

    override fun onDataChange() {
        lifecycleScope.launch(Dispatchers.IO) {
            dataChangeCoroutine()
        }
    }

    override fun onLoginSuccess() {
        // This matches the loginSuccessful event handler, so either source can unblock
        // tryPushInfo.
        pageReady.set(true)
        tryPushInfo()
    }
}
