/*
 * Robolectric tests of UsageMonitor's foreground counting, driven through the shadow
 * UsageStatsManager. UsageMonitor keeps its queued targets, current count, pending-log flag and
 * overlay in shared fields, so setUp clears them, grants overlay drawing and usage access, and
 * wraps SignedIn with a spy that counts logOfferTask calls; tearDown removes the spy. Each test
 * signs in, queues a target either through the offer dialog or by writing usageByPackage directly,
 * posts ACTIVITY_RESUMED events with foreground(), then waits on the monitor's state, the server's
 * coin balance and the log count.
 */
package coinplay

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.view.View
import app.home.HomeFragment
import app.usagemonitor.UsageMonitor
import app.usagemonitor.UsageStatsData
import coinplay.server.BackendServer
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.activity.MainActivity
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

/** Usage tracking: a queued offer app in the foreground is counted each second and its offer-task log credits the step. */
@RunWith(RobolectricTestRunner::class)
class UsageTrackingTest {
    /**
     * Number of logOfferTask calls the spy has seen; JUnit makes a new instance per test, so each
     * test starts from 0.
     */
    private val logsSent = AtomicInteger()
    private lateinit var userId: String
    /**
     * Time of the latest event foreground() posted, so the next call's events come strictly after
     * it.
     */
    private var lastEvent = 0L

    @Before
    fun setUp() {
        // Without these resets a target, count, pending log or overlay left by the previous test
        // would leak into this one.
        UsageMonitor.usageByPackage.clear()
        UsageMonitor.currentUsage = null
        UsageMonitor.offerLogPending.set(false)
        UsageMonitor.overlayView = null
        // Lets the overlay be drawn; the first test checks that it becomes visible.
        ShadowSettings.setCanDrawOverlays(true)
        // Usage access granted: the phone reports usage stats for the last hours.
        val now = System.currentTimeMillis()
        // The entry spans from an hour before now to an hour after, which covers the whole test
        // run.
        shadowOf(usageStats()).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
            UsageStatsBuilder.newBuilder().setPackageName("com.android.launcher")
                .setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now + 3_600_000).build())
        // Counts the offer-task logs the app sends (the calls still reach the server).
        SignedIn.spy { method, args, real ->
            if (method.name == "logOfferTask") logsSent.incrementAndGet()
            method.invoke(real, *args)
        }
    }

    @After
    fun tearDown() {
        SignedIn.unspy()
        // Drops targets this test queued; the other shared fields are reset in setUp.
        UsageMonitor.usageByPackage.clear()
    }

    /**
     * Full path: the offer dialog queues step 10021 for FARM, counting in front shows the overlay,
     * one log credits 50 coins, and a closed overlay stays closed.
     */
    @Test
    fun queuedOfferAppInForegroundPastItsTargetCreditsTheStep() {
        val main = signIn()
        // The offer list's tap opens the offer dialog, which queues the offer's timed steps.
        val home = main.fragments[0] as HomeFragment
        Host.waitUntil("offer list") { home.taskOfferAdapter.itemCount > 1 }
        // first throws if offer 1002 is not in the list, failing the test right here.
        val item = (0 until home.taskOfferAdapter.itemCount).first { home.taskOfferAdapter.offers[it].offerId == 1002L }
        // The RecyclerView binds only rows near the visible range, so it scrolls first and then
        // waits for a bound holder to click.
        home.rvTaskOffer.scrollToPosition(item)
        Host.waitUntil("offer row") { home.rvTaskOffer.findViewHolderForAdapterPosition(item) != null }
        home.rvTaskOffer.findViewHolderForAdapterPosition(item)!!.itemView.performClick()
        Host.waitUntil("usage target queued") { UsageMonitor.usageByPackage.containsKey(FARM) }
        // single fails the test if the dialog queued no target or several for FARM.
        val target = UsageMonitor.usageByPackage[FARM]!!.single()
        assertEquals(10021L, target.stepId)

        foreground(FARM, splash = true)
        // Text starting with "0s" means the overlay is shown but no second has been counted yet;
        // waiting past it proves the loop advances.
        Host.waitUntil("overlay counting") { UsageMonitor.overlayTimeView?.text?.run { isNotEmpty() && !startsWith("0s") } == true }
        assertEquals(View.VISIBLE, UsageMonitor.overlayView!!.visibility)
        // A longer wait than the others, because the target's seconds have to be counted before
        // the credit arrives.
        Host.waitUntil("step credited", 20000) { BackendServer.coins(userId) == 50L }
        assertEquals(1, logsSent.get())
        // The overlay's close button hides it; the same target counting on does not bring it back.
        UsageMonitor.overlayView!!.findViewById<View>(R.id.overlay_close_button).performClick()
        // Waiting for usageTime to pass its value at the click proves another count ran after
        // closing, so the GONE check is not read before the next tick.
        val count = UsageMonitor.currentUsage!!.usageTime
        Host.waitUntil("next count") { UsageMonitor.currentUsage!!.usageTime > count }
        assertEquals(View.GONE, UsageMonitor.overlayView!!.visibility)
    }

    @Test
    fun countsOnlyTheQueuedAppInsideItsWindowAndSendsOnce() {
        signIn()
        // Epoch seconds, the unit queue passes into startTime and endTime.
        val now = System.currentTimeMillis() / 1000
        queue(PUZZLE, 10012, now + 3600, now + 7200, 1) // its window opens in an hour
        // FARM's window opened a minute ago, so it can be counted at once; its target time is 2.
        queue(FARM, 10021, now - 60, now + 3600, 2)
        foreground(PUZZLE)
        SignedIn.runFor(2500)
        // null: PUZZLE is in front but outside its window, so nothing is counted.
        assertEquals(null, UsageMonitor.currentUsage)
        // Counting stops when another app comes to the foreground.
        foreground(FARM)
        Host.waitUntil("counting") { UsageMonitor.currentUsage?.bundle == FARM }
        // An app with no queued target.
        foreground("com.android.chrome")
        Host.waitUntil("counting stopped") { UsageMonitor.currentUsage == null }
        SignedIn.runFor(3000)
        // No log yet: FARM was left once counting had started.
        assertEquals(0, logsSent.get())
        // Back in the offer app: counted from 0 to the target, then one log, however long it stays.
        foreground(FARM)
        Host.waitUntil("step credited") { BackendServer.coins(userId) == 50L }
        SignedIn.runFor(2500)
        assertEquals(1, logsSent.get())
    }

    private fun usageStats() =
        RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

    /**
     * The phone reports [pkg] moving to the foreground (twice, a second apart, so one of the loop's 1 s queries sees
     * it); with [splash], as most apps start: a splash activity, then the main one a few ms later.
     */
    private fun foreground(pkg: String, splash: Boolean = false) {
        // maxOf keeps event times increasing across calls: lastEvent 10005 with now 10000 gives at
        // 10006.
        val at = maxOf(System.currentTimeMillis(), lastEvent + 1)
        for (t in listOf(at, at + 1000)) {
            shadowOf(usageStats()).addEvent(pkg, t, UsageEvents.Event.ACTIVITY_RESUMED)
            if (splash) shadowOf(usageStats()).addEvent(pkg, t + 5, UsageEvents.Event.ACTIVITY_RESUMED)
        }
        // The last time posted above (at + 1000, plus 5 for the splash), so the next call starts
        // after it.
        lastEvent = at + 1005
    }

    private fun queue(pkg: String, step: Long, start: Long, end: Long, seconds: Int) {
        // Bypasses the offer dialog; the new list replaces any target already queued for pkg.
        UsageMonitor.usageByPackage[pkg] = mutableListOf(UsageStatsData().apply {
            // FARM gets offer 1002, the offer the first test opens; any other package gets 1001.
            bundle = pkg; offerId = if (pkg == FARM) 1002 else 1001; stepId = step
            startTime = start; endTime = end; time = seconds
        })
    }

    private fun signIn(): MainActivity {
        val main = SignedIn.launch("usage-player").get()
        // Read after launch, once sign-in is done; !! fails the test if the server has no user for
        // the device.
        userId = BackendServer.userIdOfDevice(Host.DEVICE_ID)!!
        return main
    }

    private companion object {
        const val FARM = "com.example.farmharvest"
        const val PUZZLE = "com.example.blockpuzzle"
    }
}
