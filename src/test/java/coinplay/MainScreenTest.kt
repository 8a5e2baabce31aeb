/*
 * Tests MainActivity's three pages and defines helpers the other test classes share.
 * RecordingWebView shadows WebView so every script the app evaluates is kept. pushed() parses the
 * sendEvent payloads out of those scripts, while page() plays the web side by calling the CoinPlay
 * JS interface directly. startMain resets the bus, session and preferences before launching, and
 * signIn completes Google sign-in and waits for coins and profile, so tests start signed in. The
 * tests cover bridge events, error layouts with retries, tabs and back handling, the draggable
 * group button, and token refresh.
 */
package coinplay

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import app.home.CoinWebFragment
import app.home.HomeFragment
import app.home.InviteFragment
import app.jsbridge.JsBridge
import app.storage.EventBus
import app.storage.PrefStore
import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.activity.MainActivity
import coinplay.server.BackendServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import retrofit2.Call
import java.util.concurrent.CountDownLatch

/** Keeps every script the app runs in its pages (what it pushes to them), not only the last. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        super.evaluateJavascript(script, callback)
    }
    /**
     * The list is in the companion, so it is shared by every WebView and survives across tests;
     * startMain and individual tests clear it.
     */
    companion object { val scripts = mutableListOf<String>() }
}

/** A fresh start (bus, session, store), then MainActivity up to its Google login dialog. */
internal fun startMain(): MainActivity {
    // The bus flows, tokens and preference store are emptied so nothing from an earlier test
    // reaches this launch.
    EventBus.flows.clear()
    CoinPlayApp.token = ""
    CoinPlayApp.refreshToken = ""
    // runBlocking waits for the DataStore edit to finish before the activity is created.
    runBlocking { PrefStore.getDataStore(AppUtils.getApp()).edit { it.clear() } }
    RecordingWebView.scripts.clear()
    val main = Host.launchMain().get()
    // Three seconds of clock let delayed start-up work run; the dialog is then awaited in real
    // time.
    Host.advance(3000)
    Host.waitUntil("login dialog") { main.googleDialog.isShowing }
    return main
}

/** The login dialog's button and Google's answer, until coins and profile are in. */
internal fun signIn(main: MainActivity = startMain(), wait: Boolean = true): MainActivity {
    // Drops earlier started intents so the sign-in wait sees only the Google one; the second clear
    // leaves the test an empty queue.
    shadowOf(main).clearNextStartedActivities()
    main.googleDialog.findViewById<View>(R.id.btn_watch).performClick()
    Host.answerGoogleSignIn(main, "alice")
    // State 1 is the loaded state the retry test also waits on; wait=false lets a test sign in
    // while the server is down.
    if (wait) Host.waitUntil("coins and profile") { main.me().coinDetails != null && main.invite().userInfoState.get() == 1 }
    shadowOf(main).clearNextStartedActivities()
    return main
}

/**
 * Page indexes follow the tabs: 0 Home, 1 Invite, 2 Me, matching the numbers the tab test sees
 * published.
 */
internal fun MainActivity.me() = fragments[2] as CoinWebFragment
internal fun MainActivity.invite() = fragments[1] as InviteFragment
/** What a page does: JsBridge.sendEvent with the event and its data. */
internal fun WebView?.page(event: String, data: String = "") = (shadowOf(this).getJavascriptInterface("CoinPlay") as JsBridge)
    .sendEvent("""{"event":"$event"${if (data.isEmpty()) "" else ",\"data\":$data"}}""")
/**
 * Each pushed script has the form sendEvent(<json>); the text inside the parentheses is parsed and
 * its data object returned, in push order.
 */
internal fun pushed(event: String) = RecordingWebView.scripts.filter { "\"event\":\"$event\"" in it }
    .map { JSONObject(it.substringAfter("sendEvent(").removeSuffix(")")).getJSONObject("data") }
/**
 * Reads every log row from Room on the IO dispatcher; a null result counts as no rows.
 */
internal fun logged(event: String) = runBlocking(Dispatchers.IO) { AppUtils.getApp().logDatabase.roomData.queryAll().orEmpty() }
    .filter { it.event == event }.map { it.data }
/**
 * nextStartedActivity removes the newest intent first, so the sequence stops at null and is
 * reversed into launch order, leaving the queue empty.
 */
internal fun started(main: MainActivity) = generateSequence { shadowOf(main).nextStartedActivity }.toList().reversed()
internal fun user() = BackendServer.userIdOfDevice(Host.DEVICE_ID)
/**
 * Advancing by zero runs only work that is already due.
 */
internal fun idle() = Host.advance(0)

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class MainScreenTest {
    @Test
    fun meTabPushesUserAndCoinsOncePageAndDataAreReady() {
        val me = signIn().me()
        // Nothing is pushed before the page reports that it has loaded.
        assertTrue(pushed("publicInformation").isEmpty())
        me.webView.page("pageLoading")
        Host.waitUntil("me_show") { logged("me_show").isNotEmpty() }
        assertEquals(user(), pushed("publicInformation").single().getString("userId"))
        assertEquals("USD", pushed("coinInformation").single().getString("currency"))
        assertEquals(VISIBLE to GONE, me.rvLayout.visibility to me.lavLoading.visibility)
    }

    @Test
    fun bridgeEventsReachTheirCallbacksAndMissingDataDoesNoHarm() {
        val main = signIn()
        val me = main.me()
        (shadowOf(me.webView).getJavascriptInterface("CoinPlay") as JsBridge).sendEvent("")
        // These events arrive without data and change nothing; only the store link from the next
        // line is started.
        listOf("trackEvent", "openBrowserOrApp", "isHideButton").forEach { me.webView.page(it) }
        me.webView.page("openBrowserOrApp", """{"type":2,"bundle":"com.missing.game"}""")
        idle()
        assertEquals(listOf("market://details?id=com.missing.game"), started(main).map { it.dataString })
        // pageNumber 0 with the tab bar visible is the starting state.
        assertEquals(0 to VISIBLE, me.pageNumber.get() to main.rgMainLayout.visibility)
        assertTrue(pushed("dataChange").isEmpty())
        // Code 2 with isHide true sets pageNumber to 2 and hides the tab bar; h5BackToApp then
        // sets 1 and shows the bar again.
        me.webView.page("isHideButton", """{"code":2,"isHide":true}""")
        idle()
        assertEquals(2 to GONE, me.pageNumber.get() to main.rgMainLayout.visibility)
        me.webView.page("h5BackToApp")
        idle()
        assertEquals(1 to VISIBLE, me.pageNumber.get() to main.rgMainLayout.visibility)
        // 40 queued coins appear after coinChange, then 5 more, 45 in all, after a page_id event
        // naming Withdraw.
        BackendServer.queueReward(user(), 40)
        me.webView.page("coinChange")
        Host.waitUntil("coins after coinChange") { me.coinDetails?.coinNum == 40L }
        BackendServer.queueReward(user(), 5)
        me.webView.page("trackEvent", """{"eventName":"page_id","pageName":"Withdraw"}""")
        Host.waitUntil("coins on the withdraw page") { me.coinDetails?.coinNum == 45L }
        // A withdrawal button click makes the app push dataChange to the pages.
        me.webView.page("trackEvent", """{"eventName":"button_click","ev":"withdrawal"}""")
        Host.waitUntil("dataChange") { pushed("dataChange").isNotEmpty() }
        me.webView.page("openBrowserOrApp", """{"type":1,"url":"https://help.example/faq"}""")
        // Type 1 opens its url; type 3 starts no activity but shows the login dialog, as the next
        // two checks show.
        me.webView.page("openBrowserOrApp", """{"type":3}""")
        idle()
        assertEquals("https://help.example/faq", started(main).single().dataString)
        assertTrue(main.googleDialog.isShowing)
        // Types 5, 6 and 4 switch the pager to pages 1, 2 and 0.
        for ((type, page) in listOf(5 to 1, 6 to 2, 4 to 0)) {
            me.webView.page("openBrowserOrApp", """{"type":$type}""")
            idle()
            assertEquals(page, main.vpMainPage.currentItem)
        }
    }

    @Test
    fun failedLoadsShowErrorLayoutsAndRetryShowsThePagesWithTheAnswersInEitherOrder() {
        // With the server stopped, the calls after sign-in fail and both pages show their error
        // layouts.
        BackendServer.stop()
        val main = signIn(wait = false)
        val pages = listOf(main.me().clErrorLayout to main.me().webView, main.invite().clErrorLayout to main.invite().webView)
        Host.waitUntil("error layouts") { pages.all { it.first.visibility == VISIBLE } }
        BackendServer.start()
        pages.forEach { it.first.performClick() }
        // A tap hides each error layout, reloads its WebView once and shows Me's loading
        // animation.
        Host.waitUntil("loading again") { pages.all { it.first.visibility == GONE } && main.me().lavLoading.visibility == VISIBLE }
        assertEquals(listOf(1, 1), pages.map { shadowOf(it.second).reloadInvocations })
        signIn(main)
        pages.forEach { it.second.page("pageLoading") }
        Host.waitUntil("content") { main.me().rvLayout.visibility == VISIBLE && pushed("coinInformation").isNotEmpty() }
        // Profile and coin details refused, then retried from Me's error layout with their answers in separate
        // passes, [later] second: once the pages show again, no error layout is left over them.
        for (later in listOf("getProfile", "getCoinDetails")) {
            // A minimum version above the app's makes the server refuse, so profile and coin
            // states reach 2 on both pages.
            BackendServer.setMinAppVersion("99.0")
            main.me().webView.page("coinChange")
            val states = listOf(main.me().userInfoState, main.me().coinInfoState, main.invite().userInfoState, main.invite().coinInfoState)
            Host.waitUntil("both refused") { states.all { it.get() == 2 } && pages.all { it.first.visibility == VISIBLE } }
            BackendServer.setMinAppVersion(null)
            // The gate holds back the answer of the call named by later until countDown.
            val gate = CountDownLatch(1)
            // The spy passes every service call through, except that the result of the method
            // named later is wrapped in a HeldCall bound to the gate.
            @Suppress("UNCHECKED_CAST")
            SignedIn.spy { method, args, real ->
                method.invoke(real, *args).let { if (method.name == later) SignedIn.HeldCall(it as Call<Any?>, gate) else it }
            }
            // Show counts before the retry, so the wait below needs a fresh show on each page.
            val shows = logged("me_show").size to logged("invite_show").size
            main.me().clErrorLayout.performClick()
            // Waits for the other call's answer, which is not held, to land first.
            Host.waitUntil("first answer") { (if (later == "getProfile") main.me().coinInfoState else main.me().userInfoState).get() == 1 }
            gate.countDown()
            Host.waitUntil("pages shown again") {
                states.all { it.get() == 1 } && logged("me_show").size > shows.first && logged("invite_show").size > shows.second
            }
            // Whichever answer came last, no error layout stays over the shown pages.
            assertEquals(listOf(GONE, GONE), pages.map { it.first.visibility })
            // Removed so the next pass and later tests use the service unwrapped.
            SignedIn.unspy()
        }
    }

    @Test
    fun tabsSwitchPagesPublishTheirNumberRefreshAndBackGoesToThePageOrLeavesFromHome() {
        val main = signIn()
        val numbers = mutableListOf<Any?>()
        // Collects each published page number for the check at the end.
        EventBus.flowObserver("app_page_number").observe(main.lifecycle) { numbers += it }
        // A reward and a new community link are set up so the app_update wait below sees both take
        // effect.
        BackendServer.queueReward(user(), 30)
        BackendServer.setCommunity("https://community.example/new")
        for ((tab, web) in listOf(main.rbInviteButton to main.invite().webView, main.rbMeButton to main.me().webView)) {
            tab.performClick()
            // With the web view able to go back, the back press goes back within the page, and the
            // activity stays open.
            shadowOf(web).setCanGoBack(true)
            web.page("isHideButton", """{"code":2,"isHide":false}""")
            idle()
            main.onBackPressed()
            idle()
            assertEquals(1 to false, shadowOf(web).goBackInvocations to main.isFinishing)
        }
        Host.waitUntil("app_update") { main.me().coinDetails?.coinNum == 30L && main.telegramLink.endsWith("/new") }
        main.rbHomeButton.performClick()
        idle()
        // Numbers published by the tab taps: Invite 1, Me 2, Home 0.
        assertEquals(listOf<Any?>(1, 2, 0), numbers)
        assertEquals(0, main.vpMainPage.currentItem)
        main.onBackPressed()
        // From Home, with nothing to go back to, back finishes the activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun groupButtonTapOpensCommunityDragSnapsToASide() {
        val main = signIn()
        val button = main.ivTelegramGroup
        Host.waitUntil("community link") { button.visibility == VISIBLE }
        // Builds a touch at the button's vertical middle; x is relative to the button.
        fun touch(action: Int, x: Float = 0f) = button.dispatchTouchEvent(
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, button.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        assertEquals("https://community.example/coinplay", started(main).single().dataString)
        // The largest x the button can take while staying inside the pager.
        val right = main.vpMainPage.right - button.width
        for ((to, side) in listOf(0.3f to 0f, 0.7f to 1f)) {
            touch(MotionEvent.ACTION_DOWN)
            // Moves the button's centre to a fraction of right: 0.3 snaps it to the left edge (0),
            // 0.7 to the right edge.
            touch(MotionEvent.ACTION_MOVE, button.width / 2f + to * right - button.x)
            // Real time passes between the move and the up; the check after the loop shows that no
            // drag opened the link.
            Thread.sleep(210)
            touch(MotionEvent.ACTION_UP)
            assertEquals(side * right, button.x)
        }
        assertTrue(started(main).isEmpty())
        // An empty community link hides the button after the next tab tap.
        BackendServer.setCommunity("")
        main.rbInviteButton.performClick()
        Host.waitUntil("no link") { button.visibility == GONE }
    }

    @Test
    fun expiredTokenIsRefreshedIntoThePagesAndStatus4000ShowsItsMessage() {
        val home = signIn().fragments[0] as HomeFragment
        val expired = CoinPlayApp.token
        // After expiry, a refresh pushes new tokens; at least two pushes are awaited, none may
        // carry the old token, and the last must equal the current one.
        BackendServer.expireTokens(user())
        home.onRefresh(home.srlRefresh)
        Host.waitUntil("refreshToken pushed") { pushed("refreshToken").size >= 2 }
        assertTrue(pushed("refreshToken").map { it.getString("auth_token") }.let { expired !in it && it.last() == CoinPlayApp.token })
        // 9.0 is above the app's version, so the refresh is refused and the update dialog shows
        // that version in its message.
        BackendServer.setMinAppVersion("9.0")
        home.onRefresh(home.srlRefresh)
        val message = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.message_tv)?.text?.toString() }
        Host.waitUntil("update dialog") { message() == "A new version (9.0) is available. Please update the app." }
    }
}
