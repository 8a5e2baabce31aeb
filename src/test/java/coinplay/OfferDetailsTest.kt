package coinplay

import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.*
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.TaskStageDialog
import app.home.HomeFragment
import app.rewards.*
import app.usagemonitor.UsageMonitor
import coinplay.server.BackendServer
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.activity.MainActivity
import com.zentetec.app.play.net.body.OfferLogBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import java.util.HexFormat
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** Offer details: a tap on a Home offer opens TaskStageDialog, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OfferDetailsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var home: HomeFragment

    @Before
    fun signIn() {
        resetSession()
        // Emptied by hand because the map outlives each test and the tests compare its exact
        // contents.
        UsageMonitor.usageByPackage.clear()
        controller = Host.launchMain()
        home = signInToHome(controller)
    }

    /** Taps the offer at [position] of the Home list; returns its dialog once [ready]. */
    private fun open(position: Int, ready: (TaskStageDialog) -> Boolean = { it.stages.isNotEmpty() }): TaskStageDialog {
        val fm = home.childFragmentManager
        // Waits until any earlier dialog is gone, so the tag found afterwards belongs to the new
        // one.
        Host.waitUntil("no dialog") { fm.findFragmentByTag("TaskStageDialog") == null }
        home.rvTaskOffer.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // ready defaults to stages being loaded; a test can wait for the error layout instead.
        Host.waitUntil("dialog") { (fm.findFragmentByTag("TaskStageDialog") as TaskStageDialog?)?.let(ready) == true }
        // One more second of clock lets the dialog's delayed work run before the checks.
        Host.advance(1000)
        return fm.findFragmentByTag("TaskStageDialog") as TaskStageDialog
    }

    private fun TaskStageDialog.text(id: Int) = requireView().findViewById<TextView>(id).text
    private fun TaskStageDialog.tap(id: Int) = requireView().findViewById<View>(id).performClick()
    /**
     * Reads one text from each stage row the RecyclerView has laid out, in display order.
     */
    private fun TaskStageDialog.stageTexts(id: Int) = requireView().findViewById<RecyclerView>(R.id.stage_list)
        .let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() } }
    /**
     * Step ids queued for the package; empty when none are queued.
     */
    private fun targets(bundle: String) = UsageMonitor.usageByPackage[bundle].orEmpty().map { it.stepId }
    private fun awaitPage(): String {
        // Waits until a stage page is shown and returns its name, such as play_1.
        Host.waitUntil("stage page") { shownPage() != null }
        return shownPage()!!
    }

    private fun grantOverlay() = ShadowSettings.setCanDrawOverlays(true)
    /**
     * One usage entry for any package, from 50 s ago to an hour ahead, is enough for usage access
     * to read as granted.
     */
    private fun grantUsageAccess() = shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(0,
        ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.any")
            .setFirstTimeStamp(System.currentTimeMillis() - 50_000).setLastTimeStamp(System.currentTimeMillis() + 3_600_000).build())

    /** The server completes a step, as when the usage tracker's offer-task log arrives. */
    private fun completeStep(offerId: Long, stepId: Long) = runBlocking(Dispatchers.IO) {
        // The key is the system property when it is set, otherwise the default string; its bytes
        // become the AES key.
        val key = SecretKeySpec(System.getProperty("coinplay.native.key", "coinplay.key.16b").toByteArray(), "AES")
        // The step JSON is encrypted as one block sequence with padding and then sent as hex, two
        // characters per byte.
        val data = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
            .doFinal("""{"campaignId":$offerId,"gaid":"","stepId":$stepId}""".toByteArray())
        // The helper's headers plus a bearer token from the signed-in session.
        val headers = AuthManager.buildHeaders().apply { put("Authorization", "Bearer ${CoinPlayApp.token}") }
        assertTrue(ApiClient.createService().logOfferTask(headers, OfferLogBody(HexFormat.of().formatHex(data))).execute().isSuccessful)
    }

    @Test
    fun tappedOfferShowsItsDetailsStagesAndTargetsAndOpensTheCurrentStagePage() {
        grantOverlay()
        grantUsageAccess()
        val dialog = open(0)
        assertEquals("Block Puzzle Quest", dialog.text(R.id.content_text))
        assertEquals("Install and play Block Puzzle Quest. Each stage pays coins.", dialog.text(R.id.progress_text))
        val reward = dialog.text(R.id.title_text) as Spanned
        // The reward text ends in the total, 860, and holds exactly one image span.
        assertTrue(reward.endsWith(" 860") && reward.getSpans(0, reward.length, ImageSpan::class.java).size == 1)
        assertTrue(dialog.text(R.id.task_button).endsWith(" 120"))
        // Stage rewards of 120, 240 and 500 add up to the 860 total; the button offers the first
        // stage's 120.
        assertEquals(listOf("+120", "+240", "+500"), dialog.stageTexts(R.id.tv_stage_coin))
        // The part after the last space is dropped, so only the labels are compared.
        assertEquals(listOf("Ends in", "Starts in", "Ends in"), dialog.stageTexts(R.id.tv_stage_time).map { it.substringBeforeLast(' ') })
        // the two play-time steps are queued for the usage tracker, each with a target time in its stay window
        val queued = UsageMonitor.usageByPackage["com.example.blockpuzzle"]!!
        assertEquals(listOf(10011L, 10012L), queued.map { it.stepId })
        // Each target falls in its step's window: 60 to 89 s for the first, 120 to 179 s for the
        // second.
        assertTrue(queued[0].time in 60 until 90 && queued[1].time in 120 until 180)
        dialog.tap(R.id.task_button)
        assertEquals("play_1", awaitPage())
    }

    @Test
    fun finishedStepsAreNeitherCurrentNorTargetsAndAStartedOfferLaunchesItsAppOnceInstalled() {
        // Offer 3 has only in-app events, so nothing is queued for its package.
        open(3).dismiss()
        assertEquals(emptyList<Long>(), targets("com.example.spacerunner")) // in-app events only
        open(2).dismiss()
        assertEquals(listOf(180), UsageMonitor.usageByPackage["com.example.wordgarden"]!!.map { it.time }) // a stay of exactly 180 s
        // Completes step 10011 of offer 1001, the first step of Block Puzzle Quest.
        completeStep(1001, 10011)
        grantOverlay()
        grantUsageAccess()
        val dialog = open(0)
        // The first stage now reads Completed, only 10012 stays queued, and the button offers the
        // second stage's 240.
        assertEquals("Completed", dialog.stageTexts(R.id.tv_stage_time)[0])
        assertEquals(listOf(10012L), targets("com.example.blockpuzzle"))
        assertTrue(dialog.text(R.id.task_button).endsWith(" 240"))
        dialog.tap(R.id.task_button)
        assertEquals("play_2", awaitPage()) // not installed: the upcoming step's page
        // Dismisses the latest dialog first, then the details dialog.
        ShadowDialog.getLatestDialog().dismiss()
        dialog.dismiss()
        val pkg = "com.example.blockpuzzle"
        // An installed package with a launcher activity lets the app resolve a launch intent, so
        // the same tap now starts the app.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })
        open(0).tap(R.id.task_button)
        Host.waitUntil("app launched") { shadowOf(app).nextStartedActivity?.component?.packageName == pkg }
    }

    @Test
    fun usageOffersAskForOverlayThenUsageAccessAndStartOnceBothAreGranted() {
        open(0).tap(R.id.task_button)
        Host.waitUntil("prompt") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.allow_btn) != null }
        val prompt = ShadowDialog.getLatestDialog()
        fun message() = prompt.findViewById<TextView>(R.id.action_btn).text.toString()
        fun allowAndReturn(settings: String, grant: () -> Unit) {
            prompt.findViewById<View>(R.id.allow_btn).performClick()
            assertEquals(settings, shadowOf(app).nextStartedActivity.action)
            // Pausing and stopping, then restarting and resuming, plays leaving for settings and
            // coming back, when the app checks the permission again.
            controller.pause().stop()
            grant()
            controller.restart().resume()
        }
        assertTrue(message().contains("floating window"))
        allowAndReturn("android.settings.action.MANAGE_OVERLAY_PERMISSION", ::grantOverlay)
        // The same prompt stays up and now asks for usage access.
        assertTrue(prompt.isShowing && message().contains("usage stats"))
        assertEquals("Permit Usage Access", prompt.findViewById<TextView>(R.id.message_tv).text.toString())
        allowAndReturn("android.settings.USAGE_ACCESS_SETTINGS", ::grantUsageAccess)
        assertEquals("play_1", awaitPage())
        // With both permissions granted, the prompt closes and the first stage page opens.
        assertFalse(prompt.isShowing)
    }

    @Test
    fun failedDetailsShowTheErrorLayoutWhoseTapReloadsAndAnExpiredTokenIsRefreshed() {
        BackendServer.setMinAppVersion("99.0") // refused
        // While the server refuses, open() waits for the error layout instead of stages.
        val dialog = open(0) { it.view?.findViewById<View>(R.id.error_layout)?.visibility == View.VISIBLE }
        BackendServer.setMinAppVersion(null)
        dialog.tap(R.id.error_layout)
        Host.waitUntil("details after retry") { dialog.stages.size == 3 }
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.error_layout).visibility)
        dialog.dismiss()
        val token = CoinPlayApp.token
        // With the tokens expired, opening offer 1 still loads its details, and the session's
        // token changes.
        BackendServer.expireTokens(BackendServer.userIdOfDevice(Host.DEVICE_ID))
        assertEquals("Farm Harvest", open(1).text(R.id.content_text))
        assertNotEquals(token, CoinPlayApp.token)
    }
}
