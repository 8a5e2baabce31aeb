/*
 * Tests that a reward queued on the backend is picked up by the Home tab's rewards poll,
 * acknowledged, and shown in MainActivity's reward dialog, including a failed acknowledgement and
 * a token that expires mid-poll. setUp installs a proxy CoinApi through SignedIn.spy. The proxy
 * counts polls, community calls and acknowledgements, can spoil the next acknowledgement's header,
 * and wraps every call in CountedCall so inFlight tracks answers the app has not yet handled. Each
 * test must call signIn before backToHome, because main and userId are lateinit. tearDown drops
 * the proxy so later tests reach the real service.
 */
package coinplay

import android.view.View
import androidx.datastore.preferences.core.edit
import api.CoinApi
import app.home.CoinWebFragment
import app.home.HomeFragment
import app.rewards.ApiClient
import app.rewards.AuthManager
import app.storage.CoinDetailsHolder
import app.storage.EventBus
import app.storage.PrefStore
import coinplay.server.BackendServer
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.activity.MainActivity
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Rewards: a reward waiting on the server is acknowledged once and shown in the reward dialog. */
@RunWith(RobolectricTestRunner::class)
class RewardsTest {
    private lateinit var userId: String
    private lateinit var main: MainActivity
    /**
     * Read again on every access, so it follows the current main; the !! throws if the activity
     * has not built its reward dialog yet.
     */
    private val dialog get() = main.rewardDialog!!
    /**
     * The spy and callbacks run on network threads, so these counters and flags are atomic or
     * volatile.
     */
    private val polls = AtomicInteger()
    private val acks = AtomicInteger()
    /**
     * One-shot: the next notifyRewards call consumes it and resets it.
     */
    @Volatile private var failNextAck = false
    /**
     * While non-null, notifyRewards calls made at that moment are held until the latch is counted
     * down.
     */
    @Volatile private var ackGate: CountDownLatch? = null
    private val communityCalls = AtomicInteger()
    /**
     * Raised when a call is enqueued and lowered only after the app's callback returns, so 0 means
     * every answer has been handled.
     */
    private val inFlight = AtomicInteger()

    @Before
    fun setUp() {
        // AuthManager is an object whose flags outlive a test, so each test starts with no refresh
        // running and no reward id recorded.
        AuthManager.refreshing.set(false)
        AuthManager.lastRewardId.set(0)
        // Counts polls and acknowledgements (they still reach the server); fails or holds an acknowledgement on request.
        SignedIn.spy { method, args, real ->
            if (method.name == "getRewardsNotifyList") polls.incrementAndGet()
            if (method.name == "getCommunity") communityCalls.incrementAndGet()
            if (method.name == "notifyRewards") {
                acks.incrementAndGet()
                @Suppress("UNCHECKED_CAST")
                if (failNextAck) (args[1] as HashMap<String, Any>)["Authorization"] = "Bearer revoked"
                failNextAck = false
            }
            @Suppress("UNCHECKED_CAST")
            CountedCall(method.invoke(real, *args) as Call<Any?>, ackGate.takeIf { method.name == "notifyRewards" })
        }
    }

    @After
    fun tearDown() {
        SignedIn.unspy()
    }

    @Test
    fun waitingRewardShowsItsAmountAndTheBalanceUpdates() {
        signIn()
        BackendServer.queueReward(userId, 250)
        backToHome()
        Host.waitUntil("reward dialog") { dialog.isShowing }
        assertEquals("+250", dialog.rewardText!!.text.toString())
        val me = main.fragments[2] as CoinWebFragment
        Host.waitUntil("data change to the Me page") { shadowOf(me.webView).lastEvaluatedJavascript?.contains("dataChange") == true }
        // The balance is the queued 250 once the acknowledgement is credited.
        Host.waitUntil("balance") { CoinDetailsHolder.details.value?.coinNum == 250L }
        assertTrue(BackendServer.pendingRewards(userId).isEmpty())
        // Looper time is advanced, not real time: the dialog closes itself within 4.1 s.
        Host.advance(4100)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun failedAcknowledgementIsRetriedAndAnIdIsAcknowledgedOnce() {
        signIn()
        BackendServer.queueReward(userId, 90)
        failNextAck = true
        backToHome()
        // After the refused acknowledgement the app has made one attempt and set lastRewardId to
        // -1, leaving the reward unacknowledged.
        Host.waitUntil("failed acknowledgement") { acks.get() == 1 && AuthManager.lastRewardId.get() == -1 }
        // Real time passes so any late callback lands before the test checks that nothing was
        // shown and the reward is still pending.
        SignedIn.runFor(300)
        assertFalse(dialog.isShowing)
        assertEquals(1, BackendServer.pendingRewards(userId).size)
        // Retried on the next poll; a poll while that acknowledgement is on its way lists the id again.
        ackGate = CountDownLatch(1)
        backToHome()
        Host.waitUntil("second acknowledgement") { acks.get() == 2 }
        backToHome()
        // A third poll runs while the second acknowledgement is held; the server still lists the
        // same id.
        Host.waitUntil("third poll") { polls.get() == 3 && !AuthManager.refreshing.get() }
        SignedIn.runFor(500)
        // The held acknowledgement goes out only after the third poll's answer has had time to be
        // handled.
        ackGate!!.countDown()
        Host.waitUntil("reward dialog") { dialog.isShowing }
        assertEquals("+90", dialog.rewardText!!.text.toString())
        dialog.findViewById<View>(R.id.btn_got_it).performClick()
        assertFalse(dialog.isShowing)
        SignedIn.runFor(300)
        // Still 2: the id listed again by the third poll did not cause another acknowledgement,
        // and the dialog appeared once.
        assertEquals(2, acks.get())
        assertTrue(BackendServer.pendingRewards(userId).isEmpty())
    }

    @Test
    fun expiredTokenDuringThePollIsRefreshedAndTheNextPollWorks() {
        signIn()
        val oldToken = CoinPlayApp.authToken
        // Taken before the tap, so the wait can tell when this tap's community request has been
        // made.
        val community = communityCalls.get()
        backToHome {
            // The Invite tap's requests (profile, coin details, community last) are answered before the tokens expire.
            Host.waitUntil("Invite tap answered") { communityCalls.get() > community && inFlight.get() == 0 }
            // Tokens expire only after the Invite requests are answered, so the Home poll is the
            // first call to meet the expired token.
            BackendServer.expireTokens(userId)
            BackendServer.queueReward(userId, 40)
        }
        // The poll is answered 2001: the token is refreshed and the flag cleared, the reward waits.
        Host.waitUntil("token refreshed") { CoinPlayApp.authToken != oldToken && polls.get() == 1 && !AuthManager.refreshing.get() }
        SignedIn.runFor(300)
        // The 2001 answer carries no reward list, so nothing is acknowledged or shown until the
        // next poll.
        assertEquals(0, acks.get())
        assertFalse(dialog.isShowing)
        backToHome()
        Host.waitUntil("reward dialog") { dialog.isShowing }
        assertEquals("+40", dialog.rewardText!!.text.toString())
    }

    /**
     * Taps the Invite tab, then Home again once Home's data is loaded (its three counters at 1, as after the
     * coin details that the Invite tap requests): the Home tab shown with its data loaded runs the rewards poll.
     */
    private fun backToHome(beforeHome: () -> Unit = {}) {
        main.findViewById<View>(R.id.main_menu_01).performClick()
        val home = main.fragments[0] as HomeFragment
        Host.waitUntil("Invite shown, Home loaded") {
            main.vpMainPage.currentItem == 1 && listOf(home.loadingCount, home.readyCount, home.pendingCount).all { it.get() == 1 }
        }
        // Runs while Invite is shown, before Home returns, so whatever it sets up is in place for
        // the poll that Home triggers.
        beforeHome()
        main.findViewById<View>(R.id.main_menu_00).performClick()
        Host.waitUntil("Home shown") { main.vpMainPage.currentItem == 0 }
    }

    private fun signIn() {
        main = SignedIn.launch("reward-player").get()
        // The server maps the test device to the user that sign-in created.
        userId = BackendServer.userIdOfDevice(Host.DEVICE_ID)!!
    }

    /** A call counted in [inFlight] until its answer has been handled; an acknowledgement the network holds until [gate] opens. */
    private inner class CountedCall(private val call: Call<Any?>, private val gate: CountDownLatch?) : Call<Any?> by call {
        override fun enqueue(callback: Callback<Any?>) {
            // Counted before enqueue; AnsweredCall lowers the count after the app's callback. A
            // held call therefore stays in flight until its gate opens and it is answered.
            inFlight.incrementAndGet()
            val counted = SignedIn.AnsweredCall(call) { inFlight.decrementAndGet() }
            if (gate == null) counted.enqueue(callback) else SignedIn.HeldCall(counted, gate).enqueue(callback)
        }
    }
}

/** What the usage and rewards tests do as the host: sign in with Google, watch the app's API calls, let real time pass. */
internal object SignedIn {
    /** Starts from no stored session, launches MainActivity, signs in through the login dialog and waits for the balance. */
    fun launch(subject: String): ActivityController<MainActivity> {
        // Clearing event flows, both tokens and stored prefs means launch always starts signed out
        // and gets the login dialog.
        EventBus.flows.clear()
        CoinPlayApp.authToken = ""
        CoinPlayApp.refreshToken = ""
        runBlocking { PrefStore.getDataStore(RuntimeEnvironment.getApplication()).edit { it.clear() } }
        // The wait below needs a new details object, so a value left by an earlier test cannot
        // pass for this sign-in.
        val before = CoinDetailsHolder.details.value
        val controller = Host.launchMain()
        val main = controller.get()
        // Moves the looper past MainActivity's 3 s wait, after which the login dialog is shown.
        Host.advance(3100)
        Host.waitUntil("login dialog") { main.googleDialog.isShowing }
        main.googleDialog.findViewById<View>(R.id.btn_watch).performClick()
        Host.answerGoogleSignIn(main, subject)
        Host.waitUntil("signed in") { CoinPlayApp.authToken.isNotEmpty() && CoinDetailsHolder.details.value.let { it != null && it !== before } }
        return controller
    }

    /** Puts a CoinApi in the app's service cache that hands each call to [route] with the real service (undo: [unspy]). */
    fun spy(route: (Method, Array<Any?>, CoinApi) -> Any?) {
        // Removing any earlier proxy first keeps spies from stacking; the cache holds at most this
        // one.
        unspy()
        val real = ApiClient.createService()
        ApiClient.serviceCache[CoinApi::class.java.name] = Proxy.newProxyInstance(
            CoinApi::class.java.classLoader, arrayOf(CoinApi::class.java)
        ) { _, method, args -> route(method, args ?: arrayOf(), real) }
    }

    fun unspy() = ApiClient.serviceCache.remove(CoinApi::class.java.name)

    /** A call that runs [answered] once the app has handled its answer. */
    class AnsweredCall(private val call: Call<Any?>, private val answered: () -> Unit) : Call<Any?> by call {
        override fun enqueue(callback: Callback<Any?>) = call.enqueue(object : Callback<Any?> {
            // answered runs after the app's callback has returned, on success and on failure
            // alike.
            override fun onResponse(c: Call<Any?>, r: Response<Any?>) = callback.onResponse(c, r).also { answered() }
            override fun onFailure(c: Call<Any?>, t: Throwable) = callback.onFailure(c, t).also { answered() }
        })
    }

    /** A call the network holds until [gate] opens. */
    class HeldCall(private val call: Call<Any?>, private val gate: CountDownLatch) : Call<Any?> by call {
        override fun enqueue(callback: Callback<Any?>) {
            // A separate thread waits on the latch so the caller's enqueue returns at once; the
            // real call is enqueued only after countDown.
            thread { gate.await(); call.enqueue(callback) }
        }
    }

    /**
     * Waits real wall-clock time, not looper time. For example, runFor(300) returns once 300 ms
     * have passed and gives up after 1300 ms.
     */
    fun runFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        Host.waitUntil("time", ms + 1000) { System.currentTimeMillis() >= end }
    }
}
