package coinplay

import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import app.dialog.TaskStageDialog
import app.home.HomeFragment
import app.rewards.ApiClient
import app.rewards.AuthManager
import app.usagemonitor.UsageMonitor
import coinplay.server.BackendServer
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.activity.MainActivity
import com.zentetec.app.play.net.body.OfferLogBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import java.util.HexFormat
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** J5 offer details: a tap on a Home offer opens TaskStageDialog, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OfferDetailsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var home: HomeFragment

    @Before
    fun signIn() {
        resetSession()
        UsageMonitor.usageByPackage.clear()
        controller = Host.launchMain()
        home = signInToHome(controller)
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /** Taps the offer at [position] of the Home list; returns its dialog once [ready]. */
    private fun open(position: Int, ready: (TaskStageDialog) -> Boolean = { it.stages.isNotEmpty() }): TaskStageDialog {
        Host.waitUntil("no dialog") { home.childFragmentManager.findFragmentByTag("TaskStageDialog") == null }
        home.rvTaskOffer.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Host.waitUntil("dialog") { home.childFragmentManager.findFragmentByTag("TaskStageDialog") != null }
        val dialog = home.childFragmentManager.findFragmentByTag("TaskStageDialog") as TaskStageDialog
        Host.waitUntil("details") { ready(dialog) }
        Host.advance(1000)
        return dialog
    }

    private fun TaskStageDialog.text(id: Int) = requireView().findViewById<TextView>(id).text
    private fun TaskStageDialog.stageTexts(id: Int) = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.stage_list)
        .let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() } }
    private fun targets(bundle: String) = UsageMonitor.usageByPackage[bundle].orEmpty()

    private fun grantOverlay() = ShadowSettings.setCanDrawOverlays(true)
    private fun grantUsageAccess() = shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
        UsageStatsBuilder.newBuilder().setPackageName("com.example.any").setFirstTimeStamp(System.currentTimeMillis() - 50_000)
            .setLastTimeStamp(System.currentTimeMillis() + 3_600_000).build())

    /** The server completes a step as when the offer-task log of the usage tracker arrives. */
    private fun completeStep(offerId: Long, stepId: Long) = runBlocking(Dispatchers.IO) {
        val key = SecretKeySpec(System.getProperty("coinplay.native.key", "coinplay.key.16b").toByteArray(), "AES")
        val data = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
            .doFinal("""{"campaignId":$offerId,"gaid":"","stepId":$stepId}""".toByteArray())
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
        assertTrue(reward.endsWith(" 860") && reward.getSpans(0, reward.length, ImageSpan::class.java).size == 1)
        assertTrue(dialog.text(R.id.task_button).endsWith(" 120"))
        assertEquals(listOf("+120", "+240", "+500"), dialog.stageTexts(R.id.tv_stage_coin))
        assertEquals(listOf("Ends in", "Starts in", "Ends in"), dialog.stageTexts(R.id.tv_stage_time).map { it.substringBeforeLast(' ') })
        // the two play-time steps are queued for the usage tracker, each with a target in its stay window
        val queued = targets("com.example.blockpuzzle")
        assertEquals(listOf(10011L, 10012L), queued.map { it.stepId })
        assertTrue(queued[0].time in 60 until 90 && queued[1].time in 120 until 180)
        dialog.requireView().findViewById<View>(R.id.task_button).performClick()
        Host.waitUntil("stage page") { shownPage() != null }
        assertEquals("play_1", shownPage())
    }

    @Test
    fun finishedStepsAreNeitherCurrentNorTargetsAndInAppStepsQueueNothing() {
        completeStep(1001, 10011)
        grantOverlay()
        grantUsageAccess()
        val dialog = open(0)
        assertEquals("Completed", dialog.stageTexts(R.id.tv_stage_time)[0])
        assertEquals(listOf(10012L), targets("com.example.blockpuzzle").map { it.stepId })
        assertTrue(dialog.text(R.id.task_button).endsWith(" 240"))
        dialog.requireView().findViewById<View>(R.id.task_button).performClick()
        Host.waitUntil("stage page") { shownPage() != null }
        assertEquals("play_2", shownPage()) // the upcoming step is current now
        dialog.dismiss()
        open(3) // Space Runner: in-app events only
        assertEquals(emptyList<Any>(), targets("com.example.spacerunner"))
    }

    @Test
    fun startedOfferLaunchesItsAppWhenInstalledElseOpensTheStagePage() {
        completeStep(1002, 10021)
        grantOverlay()
        grantUsageAccess()
        open(1).requireView().findViewById<View>(R.id.task_button).performClick()
        Host.waitUntil("stage page") { shownPage() != null }
        ShadowDialog.getLatestDialog().dismiss()
        (home.childFragmentManager.findFragmentByTag("TaskStageDialog") as TaskStageDialog).dismiss()
        val pkg = "com.example.farmharvest"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })
        open(1).requireView().findViewById<View>(R.id.task_button).performClick()
        Host.waitUntil("app launched") { shadowOf(app).nextStartedActivity?.component?.packageName == pkg }
    }

    @Test
    fun usageOffersAskForOverlayThenUsageAccessAndStartOnceBothAreGranted() {
        val dialog = open(0)
        dialog.requireView().findViewById<View>(R.id.task_button).performClick()
        Host.waitUntil("prompt") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.allow_btn) != null }
        val prompt = ShadowDialog.getLatestDialog()
        fun message() = prompt.findViewById<TextView>(R.id.action_btn).text.toString()
        assertTrue(message().contains("floating window"))
        prompt.findViewById<View>(R.id.allow_btn).performClick()
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(app).nextStartedActivity.action)
        controller.pause().stop()
        grantOverlay()
        controller.restart().resume()
        assertTrue(prompt.isShowing && message().contains("usage stats"))
        prompt.findViewById<View>(R.id.allow_btn).performClick()
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(app).nextStartedActivity.action)
        controller.pause().stop()
        grantUsageAccess()
        controller.restart().resume()
        Host.waitUntil("stage page") { shownPage() != null }
        assertTrue(!prompt.isShowing && shownPage() == "play_1")
    }

    @Test
    fun failedDetailsShowTheErrorLayoutWhoseTapReloadsAndAnExpiredTokenIsRefreshed() {
        BackendServer.setMinAppVersion("99.0")
        val dialog = open(0) { it.view?.findViewById<View>(R.id.error_layout)?.visibility == View.VISIBLE }
        BackendServer.setMinAppVersion(null)
        dialog.requireView().findViewById<View>(R.id.error_layout).performClick()
        Host.waitUntil("details after retry") { dialog.stages.size == 3 }
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.error_layout).visibility)
        dialog.dismiss()
        val token = CoinPlayApp.token
        BackendServer.expireTokens(BackendServer.userIdOfDevice(Host.DEVICE_ID))
        assertEquals("Farm Harvest", open(1).text(R.id.content_text))
        assertTrue(token != CoinPlayApp.token)
    }
}
