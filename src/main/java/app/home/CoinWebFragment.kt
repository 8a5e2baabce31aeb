/*
 * Hosts a web page in a CoinWebView and sends it the user's info and coin details once both the
 * page and the data are ready. onViewCreated builds the view, loads the page and routes nine
 * EventBus topics to CoinWebBusObserver, each with its own number and bound to the view lifecycle.
 * The page calls back through WebInteractionCallback: onPageLoading sets pageReady and calls
 * tryPushInfo, which sends data only when pageReady is set, userInfoState is 1 and coinDetails is
 * present. refreshViewState reads the three state counters to swap the loading animation for the
 * error layout.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.dialog.ClickDispatcher
import app.jsbridge.WebInteractionCallback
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

class CoinWebFragment : Fragment(), WebInteractionCallback {
    lateinit var rvLayout: RelativeLayout
    /**
     * Null until onViewCreated finds a context and again after onDestroy, so every use goes
     * through ?.
     */
    var webView: CoinWebView? = null
    lateinit var lavLoading: LottieAnimationView
    lateinit var clErrorLayout: View
    /**
     * While this is null, tryPushInfo and pushCoinDetails send nothing.
     */
    var coinDetails: CoinDetailsData? = null
    /**
     * Each state starts at 0 (not reported): login, user info and coin details. 1 marks success,
     * and 2 makes refreshViewState show the error layout.
     */
    val loginState = AtomicInteger(0)
    val userInfoState = AtomicInteger(0)
    val coinInfoState = AtomicInteger(0)
    /**
     * Starts at page 1 and then follows the page number that the web page reports through
     * onButtonState.
     */
    val pageNumber = AtomicInteger(1)
    val pageReady = AtomicBoolean(false)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_coin_web, container, false)
    }

    /**
     * Destroys the web view before detaching it and dropping the reference, so later calls through
     * webView?. do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        rvLayout.removeAllViews()
        webView = null
    }

    override fun onResume() {
        super.onResume()
        // Gives focus back to the web view on every resume so it can take key input.
        webView?.run {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvLayout = view.findViewById(R.id.rv_layout)
        webView = context?.let { CoinWebView(it, this) }
        webView?.loadUrl("https://h5.app.example/#/me")
        lavLoading = view.findViewById(R.id.lottie_loading)
        clErrorLayout = view.findViewById(R.id.error_layout)
        webView?.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        rvLayout.addView(webView)
        // Each observer stops with the view lifecycle. The number passed picks the handling in
        // CoinWebBusObserver, and data_change uses 0, the same number as dispatchDataChange.
        EventBus.observer("user_info").observe(viewLifecycleOwner.lifecycle, CoinWebBusObserver(this, 1))
        EventBus.observer("loginSuccessful").observe(viewLifecycleOwner.lifecycle, CoinWebBusObserver(this, 2))
        EventBus.observer("coin_information").observe(viewLifecycleOwner.lifecycle, CoinWebBusObserver(this, 3))
        EventBus.observer("app_back").observe(viewLifecycleOwner.lifecycle, CoinWebBusObserver(this, 4))
        EventBus.observer("refresh_token").observe(viewLifecycleOwner.lifecycle, CoinWebBusObserver(this, 5))
        EventBus.observer("app_page_number").observe(viewLifecycleOwner.lifecycle, CoinWebBusObserver(this, 6))
        EventBus.observer("refresh_layout").observe(viewLifecycleOwner.lifecycle, CoinWebBusObserver(this, 7))
        EventBus.observer("coin_successful").observe(viewLifecycleOwner.lifecycle, CoinWebBusObserver(this, 8))
        EventBus.observer("data_change").observe(viewLifecycleOwner.lifecycle, CoinWebBusObserver(this, 0))
        webView?.webChromeClient = CoinChromeClient()
        // Tapping the error layout goes to ClickDispatcher with kind 5.
        clErrorLayout.setOnClickListener(ClickDispatcher(this, 5))
    }

    /**
     * Does nothing until login is reported. A login failure (2) shows the error at once. After a
     * login success it waits until the coin and user states are both reported, then on the main
     * thread shows the error if either is 2; for example, coin 1 and user 2 shows it.
     */
    fun refreshViewState() {
        if (loginState.get() > 0) {
            if (loginState.get() == 2) {
                lavLoading.visibility = View.GONE
                clErrorLayout.visibility = View.VISIBLE
            } else if (coinInfoState.get() > 0 && userInfoState.get() > 0) {
                lifecycleScope.launch(Dispatchers.Main) {
                    if (coinInfoState.get() == 2 || userInfoState.get() == 2) {
                        lavLoading.visibility = View.GONE
                        clErrorLayout.visibility = View.VISIBLE
                    }
                }
            } else if (loginState.get() == 2) {
                lifecycleScope.launch(Dispatchers.Main) {
                    clErrorLayout.visibility = View.VISIBLE
                    lavLoading.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Synchronized, so two callers cannot run it at once on this fragment. If the page or the data
     * is not ready yet, it sends nothing, and a later call is needed once the missing part
     * arrives. When it does send, trackMeShow runs on IO.
     */
    @Synchronized
    fun tryPushInfo() {
        if (pageReady.get() && userInfoState.get() == 1 && coinDetails != null) {
            webView?.sendUserInfo()
            pushCoinDetails()
            lifecycleScope.launch(Dispatchers.IO) {
                trackMeShow()
            }
        }
    }

    fun pushCoinDetails() {
        if (pageReady.get() && userInfoState.get() == 1) {
            coinDetails?.apply {
                // This return leaves pushCoinDetails entirely when the web view is gone, not just
                // the apply block.
                val webView = webView ?: return
                val jsonObject = JSONObject()
                jsonObject.put("coinNum", coinNum)
                jsonObject.put("currency", currency)
                jsonObject.put("moneyNum", moneyNum)
                jsonObject.put("totalCoinNum", totalCoinNum)
                jsonObject.put("withdrawalCoinNum", withdrawalCoinNum)
                jsonObject.put("withdrawalMoneyNum", withdrawalMoneyNum)
                // Six coin and money fields go to the page as one coinInformation event.
                webView.dispatchEvent(jsonObject, "coinInformation")
            }
        }
    }

    /**
     * Opening the withdraw page starts requestAppUpdate off the main thread.
     */
    override fun onWithdrawPage() {
        lifecycleScope.launch(Dispatchers.IO) {
            requestAppUpdate()
        }
    }

    override fun onShare(shareImageUrl: String, shareMessage: String, shareLink: String) {}

    override fun onButtonState(pageNum: Int, isHide: Boolean) {
        pageNumber.set(pageNum)
        // pageNumber is already updated before emitAppHide runs on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            emitAppHide(isHide)
        }
    }

    /**
     * A withdraw click from the page runs dispatchDataChange on the IO dispatcher.
     */
    override fun onWithdrawClick() {
        lifecycleScope.launch(Dispatchers.IO) {
            dispatchDataChange()
        }
    }

    override fun onPageLoading() {
        // The page is ready for the app's data; tryPushInfo waits for this.
        pageReady.set(true)
        tryPushInfo()
    }

    /** The withdraw page asks for fresh coins and profile (app_update). */
    private suspend fun requestAppUpdate() = AppUpdateCheck().check()

    /** Tells the page that its data changed, as the data_change event does. */
    private fun dispatchDataChange() = CoinWebBusObserver(this, 0).invoke(null)
}
