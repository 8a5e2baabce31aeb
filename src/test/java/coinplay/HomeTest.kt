/*
 * Robolectric tests of the Home tab after a real Google sign-in. They cover the balance and user
 * id, the offer list with pull-to-refresh and paging, timed offer-exposure logging, and the error
 * layout's retry. The shared helpers first reset the static session; signInToHome then waits until
 * every sign-in load has finished, so each test starts from a list that will not change under it.
 * Touch input is built from MotionEvents, and time moves only through Host.advance, which settle
 * steps in 50 ms frames.
 */
package coinplay

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import app.home.HomeFragment
import app.storage.*
import app.webview.CoinWebView
import coinplay.server.BackendServer
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files

/** Fresh app state a test relies on (statics outlive a test): no session, no bus subscribers, no exposures. */
internal fun resetSession() {
    // Dropping the bus flows removes subscribers left behind by an earlier test's screens.
    EventBus.flows.clear()
    // Clears the exposure times so the offer_show test starts with nothing reported.
    TaskExposureCache.exposures.clear()
    CoinPlayApp.token = ""
    CoinPlayApp.refreshToken = ""
    // Clears every stored preference, including the saved session.
    runBlocking { PrefStore.getDataStore(RuntimeEnvironment.getApplication()).edit { it.clear() } }
}

/**
 * Starts MainActivity, signs in with Google through its login dialog and returns the Home tab once offers show and
 * the sign-in's page-1 loads are over: LoadHomeData (it hides the loading view) loads page 1 again on IO when the
 * first answer is already in, so its job has to end and the last answer (isLoading 2) to be in.
 */
internal fun signInToHome(controller: ActivityController<MainActivity>): HomeFragment {
    val main = controller.get()
    // 3 s of clock brings up the login dialog when no session is saved.
    Host.advance(3000)
    Host.waitUntil("login dialog") { main.googleDialog.isShowing }
    val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    val jobs = home.lifecycleScope.coroutineContext.job
    // Children of the fragment's scope that already exist before sign-in; any new child is a
    // sign-in load still in flight.
    val collectors = jobs.children.toSet() // what already runs before the sign-in
    main.googleDialog.findViewById<View>(R.id.btn_watch).performClick()
    Host.answerGoogleSignIn(main, "home-user")
    // All four must hold: offers drawn, loading view hidden, no new job left, and isLoading at 2,
    // meaning the last page-1 answer is in.
    Host.waitUntil("offers") {
        home.rvTaskOffer.childCount > 0 && home.lavLoading.visibility == View.GONE && jobs.children.all { it in collectors } &&
            home.viewModel.isLoading.value == 2
    }
    return home
}

/** The web page a PermissionDialog (mode 1) shows. */
internal fun shownPage(): String? = ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(R.id.webLayout)
    ?.let { shadowOf(it.getChildAt(0) as CoinWebView).lastLoadedUrl }

/** Home tab, signed in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app get() = RuntimeEnvironment.getApplication() as CoinPlayApp
    /**
     * Kept so a test can destroy the activity and launch it again.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun reset() = resetSession()

    @After
    fun close() {
        // Drops the offers directory the paging test points the server at, so it does not reach
        // later tests.
        System.clearProperty("coinplay.server.dir")
    }

    private fun signIn() = signInToHome(Host.launchMain().also { controller = it })

    /** A finger drag over [view] from y [from] to [to]. */
    private fun drag(view: View, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        // Sends 22 events 10 ms apart: i=0 is down, 1 to 20 are moves and 21 is up. y moves in 20
        // equal steps and stays at the end point for the up, so 50 to 1600 moves 77.5 px per step.
        for (i in 0..21) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, if (i == 0) 0 else if (i == 21) 1 else 2,
            view.width / 2f, from + (to - from) * minOf(i, 20) / 20, 0)) // down, moves, up
    }

    /** Moves the clock in frames (animations, layout, posted finishes) until [done]. */
    private fun settle(what: String, done: () -> Boolean) = Host.waitUntil(what) { Host.advance(50); done() }

    /** Logged rows of [event] (Room refuses the main thread). */
    private fun rows(event: String) = runBlocking(Dispatchers.IO) { app.logDatabase.roomData.queryAll().orEmpty().filter { it.event == event } }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // the start's phone
    fun homeShowsUserCoinsAndOffersRefreshesScrollsBackAndOpensWithdraw() {
        BackendServer.inviteCodeOfDevice(Host.DEVICE_ID) // this device's guest user, who earned coins before signing in
        val user = BackendServer.userIdOfDevice(Host.DEVICE_ID)
        // Shown below as 1500 coins, about USD 1.50.
        BackendServer.queueReward(user, 1500)
        val home = signIn()
        assertEquals("uid:$user", home.tvUserId.text.toString())
        assertEquals("coin 1500 ≈USD1.50", home.tvBalanceValue.text.toString())
        assertEquals("Block Puzzle Quest", home.rvTaskOffer.getChildAt(0).findViewById<TextView>(R.id.tv_offer_title).text)
        // The server's default list has 6 offers.
        assertEquals(6, home.taskOfferAdapter.itemCount)
        // pull to refresh: the spinner opens, page 1 reloads, the spinner closes
        val content = home.srlRefresh.getChildAt(0)
        // A downward drag from the top pulls the list content down, which shows in its
        // translationY.
        drag(home.srlRefresh, 50f, 1600f)
        Assert.assertTrue(content.translationY > 0)
        // Waits for the content to return to 0 and for the refresh to finish.
        settle("refresh finished") { content.translationY == 0f && home.srlRefresh.A0.name == "k" }
        assertEquals(6, home.taskOffers.size)
        // scrolled past the header: back-to-top shows, its tap goes back to the top
        drag(home.srlRefresh, 1600f, 100f)
        settle("back-to-top") { home.ivBackTop.visibility == View.VISIBLE }
        home.ivBackTop.performClick()
        // Being back at the top means the app bar is fully expanded and the first offer is
        // visible.
        settle("at top") { home.ablAppBar.top == 0 && home.layoutManager.findFirstVisibleItemPosition() == 0 }
        home.tvHomeWithdrawal.performClick()
        Host.waitUntil("withdraw page") { shownPage() != null }
        // The withdraw tap shows the withdraw page in a PermissionDialog and logs withdraw_click.
        assertEquals("https://h5.rewardhub.example/#/withdraw", shownPage())
        Host.waitUntil("withdraw_click logged") { rows("withdraw_click").isNotEmpty() }
    }

    @Test
    fun fullPagesOfThirtyLoadMoreAShortPageEndsItAndRefreshStartsAgain() {
        val dir = Files.createTempDirectory("offers").toFile()
        // The directory holds a copy of the server's key store next to offers.json.
        File("stubs/server/server.p12").copyTo(File(dir, "server.p12"))
        // 35 offers, each with one one-coin step: a full page of 30, then 5.
        File(dir, "offers.json").writeText((1..35).joinToString(",", "[", "]") { n ->
            """{"offerId":$n,"upstreamOfferId":$n,"type":1,"title":"Offer $n","steps":[{"id":$n,"coinNum":1}]}"""
        })
        System.setProperty("coinplay.server.dir", dir.path)
        Host.restartServer()
        val home = signIn()
        fun pullUpAtEnd() {
            // Scrolls to the last loaded offer and collapses the app bar without animation, so the
            // list cannot scroll further; then an upward drag asks for the next page.
            home.rvTaskOffer.scrollToPosition(home.taskOffers.size - 1)
            home.ablAppBar.setExpanded(false, false)
            settle("at the end") { !home.rvTaskOffer.canScrollVertically(1) }
            drag(home.srlRefresh, 400f, 10f)
        }
        // Page 1 is full (30 offers), so more may load.
        assertEquals(30, home.taskOffers.size)
        pullUpAtEnd()
        // Page 2 is appended: 30 + 5 = 35.
        settle("page 2 appended") { home.taskOffers.size == 35 && home.srlRefresh.A0.name == "k" }
        assertEquals("Offer 35", home.taskOffers.last().title)
        pullUpAtEnd() // a short page ended the list: no load starts
        // Checked without waiting: no load was started, so the state has not changed.
        assertEquals("k", home.srlRefresh.A0.name)
        home.rvTaskOffer.scrollToPosition(0)
        home.ablAppBar.setExpanded(true, false)
        settle("at top") { !home.rvTaskOffer.canScrollVertically(-1) }
        // A downward drag at the top starts a refresh.
        drag(home.srlRefresh, 50f, 600f)
        // Refresh replaces the list with page 1 instead of appending, so the count is 30 again.
        settle("page 1 again") { home.taskOffers.size == 30 && home.srlRefresh.A0.name == "k" }
    }

    @Test
    fun fullyShownOffersAreReportedEveryFourthSecondOncePerTenMinutes() {
        val home = signIn()
        val rv = home.rvTaskOffer
        // Offers whose item view lies fully inside the list's bounds; partly clipped items are
        // left out.
        val shown = (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.top >= 0 && it.bottom <= rv.height }
            .map { home.taskOffers[rv.getChildAdapterPosition(it)].offerId }.toSet()
        // The offerId values read from each offer_show row's data JSON.
        fun reported() = rows("offer_show").map { JSONObject(it.data!!).getLong("offerId") }
        fun tick(seconds: Int) = repeat(seconds) {
            // Each tick advances 1 s and waits for retryCount to change, i.e. one app tick per
            // second.
            val before = home.retryCount.get()
            Host.advance(1000)
            Host.waitUntil("tick") { home.retryCount.get() != before }
        }
        // After three seconds nothing has been reported yet.
        tick(3)
        assertEquals(emptyList<Long>(), reported())
        // The fourth second reports every fully shown offer once.
        tick(1)
        Host.waitUntil("offer_show") { reported().size == shown.size }
        assertEquals(shown, reported().toSet())
        tick(4) // within 10 minutes: not again
        // ten minutes on (the app reads the wall clock, so the exposure times are moved back)
        TaskExposureCache.exposures.replaceAll { _, t -> t as Long - 600_000 }
        tick(4)
        Host.waitUntil("offer_show again") { reported().size >= 2 * shown.size }
        // Exactly twice: moving the times back allowed one more report per offer and no more.
        assertEquals(2 * shown.size, reported().size)
    }

    @Test
    fun failedLoadsShowTheErrorLayoutWhoseTapRetries() {
        signIn()
        val staleSessionAndServerDown = {
            runBlocking { PrefStore.getDataStore(app).edit { it[PrefStore.expireTimeKey] = System.currentTimeMillis() + 3600_000L } }
            BackendServer.stop()
        }
        // The saved session restarts, but coins and profile are refused; then a stale one whose refresh fails (sign-in).
        for (failure in listOf({ BackendServer.setMinAppVersion("99.0") }, staleSessionAndServerDown)) {
            // Each round tears the activity down completely, so the relaunch starts from the saved
            // state.
            controller!!.pause().stop().destroy()
            failure()
            controller = Host.launchMain()
            Host.advance(3000)
            val home = controller!!.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            settle("error layout") { home.clErrorLayout.visibility == View.VISIBLE }
            assertEquals(0, home.taskOffers.size)
            // Both are restored every round, whichever failure was applied.
            BackendServer.setMinAppVersion(null)
            BackendServer.start()
            home.clErrorLayout.performClick()
            // Tapping the error layout retries: the 6 offers and the user id come back.
            settle("offers after retry") { home.taskOffers.size == 6 && home.tvUserId.text == "uid:${user()}" }
            assertEquals(View.GONE, home.clErrorLayout.visibility)
        }
    }
}
