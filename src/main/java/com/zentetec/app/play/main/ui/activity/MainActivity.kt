/*
 * Runs the main screen: a three-page ViewPager2 switched by a bottom RadioGroup, plus a draggable
 * floating button that opens telegramLink. onCreate registers the activity in CoinPlayApp and
 * creates the notification channel. It then either stops at a blocking dialog when the device id
 * fails the check, or builds the views and subscribes MainUiUpdater instances to the HomeViewModel
 * user data and to a series of EventBus events. Google sign-in results return through
 * onActivityResult as a login call, and invite codes are sent only once both readiness flags are
 * set.
 */
package com.zentetec.app.play.main.ui.activity

import app.login.HomeViewModel
import app.login.LoginResponseCallback
import app.login.ResponseCallback
import app.login.enqueue
import app.main.emitBackPage
import app.main.clipboardCheckCoroutine
import app.main.CountdownHelper
import app.main.delayedLoadCoroutine
import app.main.GoogleDialogKeyListener
import app.main.GoogleSignInLauncher
import app.main.MainUiUpdater
import app.main.ModeRadioListener
import app.main.ObserverAdapter
import app.main.SwitchingAdapter
import app.dialog.InfoDialog
import app.dialog.RewardDialog
import app.dialog.SimpleDialog
import app.home.CoinWebFragment
import app.home.HomeFragment
import app.home.InviteFragment
import app.storage.EventBus
import app.util.ConnectivityUtils
import app.util.EmulatorChecker
import base.BaseActivity
import adapter.MainPagerAdapter
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.firebase.messaging.FirebaseMessaging
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class MainActivity : BaseActivity(), View.OnTouchListener {

    /**
     * Built only when onCreate passes the device id check; it stays null on the blocking-dialog
     * path.
     */
    var rewardDialog: RewardDialog? = null
    /**
     * The lateinit views and dialogs below are assigned only after the device id check in
     * onCreate, so reading them on the blocking path throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: MainPagerAdapter
    lateinit var rgMainLayout: RadioGroup
    lateinit var vpMainPage: ViewPager2
    lateinit var ivTelegramGroup: ImageView
    lateinit var rbHomeButton: RadioButton
    lateinit var rbInviteButton: RadioButton
    lateinit var rbMeButton: RadioButton
    lateinit var googleDialog: InfoDialog

    /**
     * One instance of each page per activity; the same list is handed to the pager adapter, and
     * its size sets the offscreen limit.
     */
    val fragments = listOf(HomeFragment(), InviteFragment(), CoinWebFragment())
    val signInMandatory = AtomicBoolean(false)
    /**
     * Back only leaves the activity while this holds 1; any other value routes back presses to
     * emitBackPage.
     */
    val pageState = AtomicInteger(1)
    var telegramLink = ""
    /**
     * Request code matched in onActivityResult to recognise the Google sign-in result.
     */
    val googleSignInRequestCode = 100000
    /**
     * Both flags must be true before submitInviteCode sends anything; they are read one after the
     * other, not as one atomic check.
     */
    val inviteReady = AtomicBoolean(false)
    val mainReady = AtomicBoolean(false)
    val inviteCodePrefix = "inviteCode:"
    var inviteCode = ""
    /**
     * Time of the last ACTION_DOWN on the floating button, compared on ACTION_UP to tell a tap
     * from a drag.
     */
    var lastTouchTime = 0L
    val counter = AtomicInteger(INITIAL_VALUE)
    /**
     * Started in onStart and cancelled in onStop, so it only runs while the activity is visible.
     */
    val lifecycleTimer = CountdownHelper(this)

    init {
        // Every cast of viewModel to HomeViewModel in this class relies on this assignment, made
        // at construction before any lifecycle callback.
        viewModelClass = HomeViewModel::class.java
    }

    companion object {
        /**
         * Loads the native library named play once, when the class is first initialized and before
         * any instance exists.
         */
        init {
            System.loadLibrary("play")
        }

        const val INITIAL_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the device id check, so the app-wide reference exists even when only the
        // blocking dialog is shown; onDestroy clears it.
        CoinPlayApp.mainActivity = this
        // Runs on every onCreate; registering an existing channel id again updates that channel
        // rather than adding a second one.
        val channel = NotificationChannel(
            "message",
            "message",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description = "im message"
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)
        setContentView(R.layout.activity_main2)
        // A missing or zeroed device id only gets the blocking dialog
        if (TextUtils.isEmpty(CoinPlayApp.deviceId) || CoinPlayApp.deviceId.indexOf("000000000000") >= 0) {
            val simpleDialog = SimpleDialog(this, 1)
            simpleDialog.listener = GoogleSignInLauncher(this, 1)
            simpleDialog.show()
            // Returning here skips all view and observer setup, leaving the screen with just the
            // dialog.
            return
        }
        rewardDialog = RewardDialog(this)
        rbHomeButton = findViewById(R.id.main_menu_00)
        rbInviteButton = findViewById(R.id.main_menu_01)
        rbMeButton = findViewById(R.id.main_menu_02)
        adapter = MainPagerAdapter(supportFragmentManager, lifecycle)
        adapter.fragments = fragments
        vpMainPage = findViewById(R.id.vpTab)
        rgMainLayout = findViewById(R.id.rgTab)
        ivTelegramGroup = findViewById(R.id.ivTelegramGroup)
        googleDialog = InfoDialog(this, GoogleSignInLauncher(this, 0))
        vpMainPage.adapter = adapter
        // A limit equal to the page count (3) keeps every fragment alive once created, and with
        // swiping disabled the pages change only from code.
        vpMainPage.offscreenPageLimit = fragments.size
        vpMainPage.isUserInputEnabled = false
        ivTelegramGroup.setOnTouchListener(this)
        // setCompoundDrawables draws with the drawable's own bounds, so each icon first gets an
        // explicit 25dp square; with empty bounds the icon would not show.
        resources.getDrawable(R.drawable.profile_icon).also {
            it.setBounds(
                0,
                0,
                EmulatorChecker.dpToPx(this, 25f),
                EmulatorChecker.dpToPx(this, 25f)
            )
            rbMeButton.setCompoundDrawables(null, it, null, null)
        }
        resources.getDrawable(R.drawable.invite_icon).also {
            it.setBounds(
                0,
                0,
                EmulatorChecker.dpToPx(this, 25f),
                EmulatorChecker.dpToPx(this, 25f)
            )
            rbInviteButton.setCompoundDrawables(null, it, null, null)
        }
        resources.getDrawable(R.drawable.reward_icon).also {
            it.setBounds(
                0,
                0,
                EmulatorChecker.dpToPx(this, 25f),
                EmulatorChecker.dpToPx(this, 25f)
            )
            rbHomeButton.setCompoundDrawables(null, it, null, null)
        }
        rgMainLayout.setOnCheckedChangeListener(ModeRadioListener(this))
        val userLiveData = (viewModel as HomeViewModel).userLiveData
        val mainObserver =
            MainUiUpdater(this, 10)
        // Observed with the activity as lifecycle owner, so updates stop once it is destroyed.
        userLiveData.observe(
            this,
            ObserverAdapter(0, mainObserver)
        )
        // Each EventBus event name gets its own MainUiUpdater, told apart by the number passed
        // with this activity, and all of them are tied to the activity lifecycle.
        EventBus.flowObserver("app_update_message").observe(
            lifecycle,
            MainUiUpdater(this, 1)
        )
        EventBus.flowObserver("google_login").observe(
            lifecycle,
            MainUiUpdater(this, 2)
        )
        EventBus.flowObserver("show_reward_dialog").observe(
            lifecycle,
            MainUiUpdater(this, 3)
        )
        EventBus.flowObserver("app_update").observe(
            lifecycle,
            MainUiUpdater(this, 4)
        )
        EventBus.flowObserver("app_hide").observe(
            lifecycle,
            MainUiUpdater(this, 5)
        )
        EventBus.flowObserver("loginSuccessful").observe(
            lifecycle,
            MainUiUpdater(this, 6)
        )
        EventBus.flowObserver("refresh_login").observe(
            lifecycle,
            MainUiUpdater(this, 7)
        )
        EventBus.flowObserver("refresh_coin").observe(
            lifecycle,
            MainUiUpdater(this, 8)
        )
        EventBus.flowObserver("refresh_info").observe(lifecycle, MainUiUpdater(this, 9))
        EventBus.flowObserver("send_page").observe(
            lifecycle,
            MainUiUpdater(this, 0)
        )
        // SwitchingAdapter(0) is called once the token task completes, whether it succeeded or
        // failed.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(SwitchingAdapter(0))
        ConnectivityUtils.log("${resources.displayMetrics.heightPixels}  ${resources.displayMetrics.widthPixels}")
        googleDialog.setOnKeyListener(GoogleDialogKeyListener(this))
        // Launched in lifecycleScope, so the delayed load is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch {
            delayedLoadCoroutine(this@MainActivity)
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so the clipboard is
        // rechecked each time the user returns.
        lifecycleScope.launch(context = Dispatchers.Main) {
            clipboardCheckCoroutine(this@MainActivity)
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleTimer.start()
    }

    override fun onDestroy() {
        val i = CoinPlayApp.token
        // Clears the reference set in onCreate so the app does not keep pointing at a destroyed
        // activity.
        CoinPlayApp.mainActivity = null
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        lifecycleTimer.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results carrying googleSignInRequestCode (100000) are handled; any other result
        // goes no further than the superclass call.
        if (requestCode == googleSignInRequestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // An unsuccessful task is dropped silently; a null idToken is sent as an empty string,
            // and any exception from getResult or the login call is printed and swallowed.
            if (task.isSuccessful) {
                try {
                    // Google Sign In 成功，将会返回用户信息
                    val account = task.getResult(ApiException::class.java)
                    val loginWithGoogle = (this.viewModel as HomeViewModel).loginWithGoogle(
                        account.idToken ?: ""
                    )
                    loginWithGoogle.enqueue(LoginResponseCallback(this.viewModel as HomeViewModel, 2))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Each call that passes both checks enqueues a new invite request, so repeated calls can send
     * the same code more than once.
     */
    fun submitInviteCode() {
        if (inviteReady.get() && mainReady.get()) {
            if (!TextUtils.isEmpty(inviteCode)) {
                val inviteCall =
                    (this.viewModel as HomeViewModel).inviteByCode(inviteCode)
                inviteCall.enqueue(ResponseCallback(0))
            }
        }
    }

    override fun onBackPressed() {
        if (pageState.get() == 1) {
            super.onBackPressed()
        } else {
            // emitBackPage runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // first.
            lifecycleScope.launch { emitBackPage(this@MainActivity) }
        }
    }

    // Drags the floating button inside the pager; a quick tap opens the link, a release snaps it to a side
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The half sizes measure a move from the view's centre; the right and bottom limits are
        // the pager edges minus the view size, which keeps the button fully inside.
        val imageWidth = v.width.div(2)
        val imageHeight = v.height.div(2)
        val viewWidth = v.width
        val viewHeight = v.height
        val rightWidth = vpMainPage.right - viewWidth
        val footWidth = vpMainPage.bottom - viewHeight
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchTime = System.currentTimeMillis()
                val x = event.x
                val y = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // event.x is relative to the view, so subtracting half its width gives the shift
                // that centres it on the finger; a 100px view touched at x=80 moves 30px right.
                val x = event.x - imageWidth
                val y = event.y - imageHeight
                // Each axis is clamped to 0..limit: a move past either edge pins the view to that
                // edge instead of adding the offset.
                if ((v.y + y) < 0) {
                    v.y = 0f
                } else if ((v.y + y) >= footWidth) {
                    v.y = footWidth.toFloat()
                } else {
                    v.y += y
                }
                if ((v.x + x) < 0) {
                    v.x = 0f
                } else if ((v.x + x) >= rightWidth) {
                    v.x = rightWidth.toFloat()
                } else {
                    v.x += x
                }
            }
            MotionEvent.ACTION_UP -> {
                // A release within 200 ms of the down counts as a tap: it opens the link when one
                // is set and returns false without snapping.
                if ((System.currentTimeMillis() - lastTouchTime) < 200) {
                    if (!TextUtils.isEmpty(telegramLink)) {
                        ConnectivityUtils.openLink(this, telegramLink)
                    }
                    return false
                }
                // Otherwise the button snaps horizontally to the nearer side while y is kept: with
                // rightWidth 900, x 500 is past 450 and goes to 900, and x 400 goes to 0.
                if (v.x > rightWidth / 2) {
                    v.x = rightWidth.toFloat()
                } else {
                    v.x = 0f
                }
            }
        }
        return true
    }
}
