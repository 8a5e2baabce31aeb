package app.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.jsbridge.WebInteractionCallback
import app.login.SocialAppViewModel
import app.login.SpinnerController
import app.login.enqueue
import app.rewards.ApiClient
import app.storage.EventBus
import app.webview.CoinWebView
import com.airbnb.lottie.LottieAnimationView
import com.zentetec.app.play.R
import com.zentetec.app.play.main.data.CoinDetailsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.ConnectivityUtils
import org.json.JSONObject
import app.base.BaseFragment
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Invite page: a CoinWebView showing the invite URL, share buttons, and handlers for several
 * EventBus channels.
 */
class InviteFragment :
    BaseFragment<SocialAppViewModel>(SocialAppViewModel::class.java),
    WebInteractionCallback {

    /** Container that hosts the WebView */
    lateinit var rvLayout: RelativeLayout

    /** WebView */
    var webView: CoinWebView? = null

    /** WebView loading view */
    lateinit var lavLoading: LottieAnimationView

    /** User assets */
    var coinDetails: CoinDetailsData? = null

    /** Error layout */
    lateinit var clErrorLayout: View

    /** Share the pop-up window layout */
    lateinit var clShareDialog: View

    /** Copy invitation code */
    lateinit var tvCopy: View

    /** WhatsApp share */
    lateinit var ivWhatsApp: ImageView

    /** Telegram share */
    lateinit var ivTelegram: ImageView

    /** Share more */
    lateinit var tvMore: TextView

    /** Instagram share */
    lateinit var ivInstagram: ImageView

    /** Login status flag */
    val loginState = AtomicInteger(0)

    /** User information status flag */
    val userInfoState = AtomicInteger(0)

    /** Currency information status flag */
    val coinInfoState = AtomicInteger(0)

    /** Page identification */
    val pageNumber = AtomicInteger(1)

    /** Whether the page has reported that it is loaded */
    val pageReady = AtomicBoolean(false)

    /** Affiliate Code */
    var inviteCode = ""

    /** inviteUrl */
    var inviteUrl = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_invite, container, false)

    /**
     * Destroys the WebView and drops its reference, so later callbacks find webView null and skip
     * their WebView work.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        rvLayout.removeAllViews()
        webView = null
    }

    override fun onResume() {
        super.onResume()
        // Gives the WebView focus again on every resume so it takes key and touch input.
        webView?.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because the later steps and any bus observer use the lateinit
        // views it assigns.
        initViews(view)
        setupWebView()
        setupListeners()
        observeEvents()
    }

    private fun initViews(view: View) {
        rvLayout = view.findViewById(R.id.rv_layout)
        lavLoading = view.findViewById(R.id.lav_loading)
        tvMore = view.findViewById(R.id.tv_more)
        ivTelegram = view.findViewById(R.id.iv_telegram)
        tvCopy = view.findViewById(R.id.tv_copy)
        ivWhatsApp = view.findViewById(R.id.iv_whatsApp)
        ivInstagram = view.findViewById(R.id.iv_instagram)
        clShareDialog = view.findViewById(R.id.cl_share_dialog)
        clErrorLayout = view.findViewById(R.id.cl_error_layout)
    }

    private fun setupWebView() {
        webView = context?.let { ctx ->
            CoinWebView(ctx, this).apply {
                // Fills rvLayout.
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
        rvLayout.addView(webView)
        webView?.loadUrl("https://h5.rewardhub.example/#/invite")
        // A tap on the WebView reports the "_blank" share category, and a tap on the share layout
        // reports "close".
        webView?.setOnClickListener {
            reportShare("_blank")
        }
    }

    private fun setupListeners() {
        clErrorLayout.setOnClickListener {
            ShareClickListener(this, 7).onClick(it)
        }
        clShareDialog.setOnClickListener {
            reportShare("close")
            ShareClickListener(this, 6).onClick(it)
        }
        ivInstagram.setOnClickListener {
            // The share calls use inviteUrl and inviteCode as they stand; both stay empty until
            // onShare assigns them.
            ShareClickListener(this, 1).onClick(it)
        }
        ivTelegram.setOnClickListener {
            ShareClickListener(this, 2).onClick(it)
        }
        ivWhatsApp.setOnClickListener {
            ShareClickListener(this, 4).onClick(it)
        }
        tvCopy.setOnClickListener {
            ShareClickListener(this, 5).onClick(it)
        }
        tvMore.setOnClickListener {
            ShareClickListener(this, 3).onClick(it)
        }
    }

    private fun observeEvents() {
        // The index passed to each InviteBusObserver selects its handling, so changing an index
        // changes what that channel does.
        EventBus.get("loginSuccessful").observe(viewLifecycleOwner.lifecycle, InviteBusObserver(this, 0))
        EventBus.get("coin_information").observe(viewLifecycleOwner.lifecycle, InviteBusObserver(this, 1))
        EventBus.get("app_page_number").observe(viewLifecycleOwner.lifecycle, InviteBusObserver(this, 2))
        EventBus.get("user_info").observe(viewLifecycleOwner.lifecycle, InviteBusObserver(this, 3))
        EventBus.get("coin_successful").observe(viewLifecycleOwner.lifecycle, InviteBusObserver(this, 4))
        EventBus.get("app_back").observe(viewLifecycleOwner.lifecycle, InviteBusObserver(this, 5))
        EventBus.get("refresh_token").observe(viewLifecycleOwner.lifecycle, InviteBusObserver(this, 6))
        EventBus.get("data_change").observe(viewLifecycleOwner.lifecycle, InviteBusObserver(this, 7))
        EventBus.get("refresh_layout").observe(viewLifecycleOwner.lifecycle, InviteBusObserver(this, 8))
    }

    override fun onWithdrawPage() {

    }

    /**
     * Initiate a share
     */
    fun reportShare(category: String) {
        // The report runs on the IO dispatcher, off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            this@InviteFragment.reportShareTask(category)
        }
    }

    /**
     * Update the loading status based on various status flag bits
     */
    companion object {
        fun updateLoadingState(fragment: InviteFragment) {
            // Order matters here. A missing loginState returns first, and failure (2) wins over the
            // info flags. Content is shown only when both coin and user info are above 0, whether
            // they succeeded or failed.
            when {
                // No status reported yet.
                fragment.loginState.get() <= 0 -> {
                    return
                }
                // Status 2 means loading failed: show the error layout.
                fragment.loginState.get() == 2 -> {
                    fragment.lavLoading.visibility = View.GONE
                    fragment.clErrorLayout.visibility = View.VISIBLE
                    return
                }
                // Both user and coin information have been received.
                fragment.coinInfoState.get() > 0 &&
                    fragment.userInfoState.get() > 0 -> {
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        ErrorLayoutTask(fragment)
                    }
                    return
                }
                // Already handled by the branch above, never taken.
                fragment.loginState.get() == 2 -> {
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        fragment.clErrorLayout.visibility = View.VISIBLE
                        fragment.lavLoading.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onButtonState(pageNum: Int, isHide: Boolean) {
        ConnectivityUtils.log("$isHide   $pageNum")
        // Records the current page index; page 1 is the first page, where the back event finishes
        // the activity.
        pageNumber.set(pageNum)
        lifecycleScope.launch(Dispatchers.Main) {
            AppHideCollector(isHide)
        }
    }

    /**
     * inviteCode inviteUrl
     */
    override fun onShare(
        shareImageUrl: String,
        inviteCode: String,
        inviteUrl: String
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            ShareDialogShowTask(this@InviteFragment)
        }
        this.inviteUrl = inviteUrl
        this.inviteCode = inviteCode
        // The share image is fetched only for a non-empty URL, and the response goes to the view model
        // through callback index 0.
        if (!TextUtils.isEmpty(shareImageUrl)) {
            val socialViewModel = viewModel
            ApiClient.createService().fetchUrl(shareImageUrl)
                .enqueue(SpinnerController(socialViewModel, 0))
        }
    }

    override fun onWithdrawClick() {

    }

    /**
     * The page has loaded
     */
    override fun onPageLoading() {
        // Set before refreshing, because refreshCoinData pushes nothing unless pageReady is true.
        pageReady.set(true)
        refreshCoinData()
    }

    /**
     * Push coin information
     */
    fun sendCoinInformation() {
        // Returns silently unless the page is ready, user info succeeded (state 1), and both
        // coin details and the WebView exist.
        if (!this@InviteFragment.pageReady.get()) {
            return
        } else if (this@InviteFragment.userInfoState.get() != 1) {
            return
        }
        val coin = this@InviteFragment.coinDetails ?: return
        val webView = this@InviteFragment.webView ?: return
        webView.dispatchEvent(
            JSONObject().apply {
                put("coinNum", coin.coinNum)
                put("currency", coin.currency)
                put("moneyNum", coin.moneyNum)
                put("totalCoinNum", coin.totalCoinNum)
                put("withdrawalCoinNum", coin.withdrawalCoinNum)
                put("withdrawalMoneyNum", coin.withdrawalMoneyNum)
            },
            "coinInformation"
        )
    }

    /**
     * Refresh coin data and push
     */
    @Synchronized
    fun refreshCoinData() {
        // @Synchronized serialises callers on this fragment. Nothing is pushed unless all three
        // conditions hold.
        if (this.pageReady.get() && this.userInfoState.get() == 1 && this.coinDetails != null) {
            webView?.sendUserInfo()
            sendCoinInformation()
            // The follow-up task runs on the IO dispatcher after both pushes have been issued.
            lifecycleScope.launch(Dispatchers.IO) {
                trackInviteShow()
            }
        }
    }
}
