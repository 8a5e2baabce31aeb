package coinplay

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View.GONE
import android.view.View.VISIBLE
import app.storage.EventBus
import app.token.InviteCodeStore
import app.util.AppUtils
import com.zentetec.app.play.main.ui.activity.MainActivity
import com.zentetec.app.play.main.ui.activity.ShareActivity
import coinplay.server.BackendServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class InviteTest {
    private val link = "https://h5.rewardhub.example/invite?inviteCode=K7Q2XZ"
    private val image get() = File(AppUtils.getApp().cacheDir, "image/image.jpg")
    private val clipboard get() = AppUtils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /** The backend stand-in's request lines (the JDK server logs each reply at FINE). */
    private val requests = CopyOnWriteArrayList<String>()
    /**
     * Raising the logger to FINE is what lets the server's per-request lines reach the handler.
     */
    private val serverLog = Logger.getLogger("com.sun.net.httpserver").apply { level = Level.FINE }
    private val handler = object : Handler() {
        // Called on the server's threads while the test reads the list, hence the
        // CopyOnWriteArrayList; a null message is stored as an empty string.
        override fun publish(record: LogRecord) { requests += record.message.orEmpty() }
        override fun flush() {}
        override fun close() {}
    }
    /**
     * Counts POSTs to any invite endpoint, so a test can assert that a code was sent exactly once.
     */
    private fun inviteRequests() = requests.count { "POST /api/v1/invite/" in it }

    @Before
    fun listen() = serverLog.addHandler(handler)

    @After
    fun stopListening() = serverLog.removeHandler(handler)

    private fun shareDialog(main: MainActivity) {
        main.rbInviteButton.performClick()
        // The page hands over the share image URL, message and link; the copy check below expects
        // the message, a newline, then the link.
        main.invite().webView.page("openShareDialog",
            """{"shareImageUrl":"https://api.service.example/static/share.png","shareMessage":"K7Q2XZ","shareLink":"$link"}""")
        // Waits until the image file under cacheDir/image is non-empty; the share test later
        // expects that file's content URI as the attached stream.
        Host.waitUntil("share image cached") { image.length() > 0 }
    }

    /**
     * Each invite_share log row holds JSON whose category names the action: copy, close or a share
     * target.
     */
    private fun shares() = logged("invite_share").map { JSONObject(it!!).getString("category") }

    @Test
    fun inviteTabShowsPageAndShareDialogCopiesCodeAndLink() {
        val main = signIn()
        val invite = main.invite()
        // After pageLoading the tab logs invite_show and pushes publicInformation, which the next
        // lines check.
        invite.webView.page("pageLoading")
        Host.waitUntil("invite_show") { logged("invite_show").isNotEmpty() }
        assertEquals(user(), pushed("publicInformation").single().getString("userId"))
        assertEquals(VISIBLE, invite.rvLayout.visibility)
        shareDialog(main)
        assertEquals(VISIBLE, invite.clShareDialog.visibility)
        invite.tvCopy.performClick()
        assertEquals("K7Q2XZ\n$link", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        invite.clShareDialog.performClick()
        assertEquals(GONE, invite.clShareDialog.visibility)
        // Sorted because the close and copy reports can be logged in either order.
        Host.waitUntil("shares reported") { shares().sorted() == listOf("close", "copy") }
    }

    @Test
    fun recreatedPageViewsHandleEachBusEventOnce() {
        val main = signIn()
        for (page in listOf(main.invite(), main.me()))
            // Detaching and attaching each page fragment recreates its view; a bus event must
            // still reach each page once, not once per view it has had.
            main.supportFragmentManager.run { beginTransaction().detach(page).commitNow(); beginTransaction().attach(page).commitNow() }
        RecordingWebView.scripts.clear()
        runBlocking { EventBus.get("data_change").emitValue("reward") }
        idle()
        assertEquals(2, pushed("dataChange").size) // one for Invite, one for Me
    }

    @Test
    fun shareButtonsOpenTheAppWhenInstalledElseItsStorePage() {
        val main = signIn()
        val invite = main.invite()
        shareDialog(main)
        val buttons = listOf(invite.ivInstagram, invite.ivTelegram, invite.ivWhatsApp)
        // With none of the three apps installed, each button opens a store page: the first as an
        // https link, the other two as market: links.
        buttons.forEach { it.performClick() }
        idle()
        assertEquals(listOf("https://play.google.com/store/apps/details?id=com.instagram.android",
            "market://details?id=org.telegram.messenger", "market://details?id=com.whatsapp"), started(main).map { it.dataString })
        for (app in listOf("com.instagram.android", "org.telegram.messenger", "com.whatsapp")) {
            val share = ComponentName(app, "$app.Share")
            val pm = shadowOf(main.packageManager)
            pm.installPackage(PackageInfo().apply { packageName = app })
            pm.addActivityIfNotPresent(share)
            pm.addIntentFilterForActivity(share,
                IntentFilter(Intent.ACTION_SEND, "text/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        (buttons + invite.tvMore).forEach { it.performClick(); idle() }
        // started() gives intents in launch order, so they destructure one per button, with
        // tvMore's chooser last.
        val (instagram, telegram, whatsApp, more) = started(main)
        assertEquals("com.instagram.android", instagram.`package`)
        assertEquals(Uri.parse("content://com.zentetec.app.play.fileprovider/image/image.jpg"), instagram.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals("org.telegram.messenger" to "K7Q2XZ\n$link", telegram.`package` to telegram.getStringExtra(Intent.EXTRA_TEXT))
        val whatsAppShare = whatsApp.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.whatsapp" to Intent.ACTION_SEND_MULTIPLE, whatsAppShare.`package` to whatsAppShare.action)
        assertEquals(Intent.ACTION_CHOOSER, more.action)
        // Seven reports in all: three store fallbacks from the first round plus four shares from
        // the second; the set keeps only the distinct categories.
        Host.waitUntil("shares reported") { shares().size == 7 }
        assertEquals(setOf("instagram", "telegram", "whatsApp", "more"), shares().toSet())
    }

    @Test
    fun clipboardCodeIsSubmittedOnceSignedInAndMainReady() {
        val inviter = BackendServer.inviteCodeOfDevice("friend-device")
        // The code follows an inviteCode: prefix; the next test shows that a bare code is ignored.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Join me! inviteCode:$inviter"))
        val main = startMain()
        // Main is ready before sign-in, yet nothing is submitted while signed out.
        assertTrue(main.mainReady.get())
        assertEquals(0, inviteRequests())
        signIn(main)
        Host.waitUntil("invite recorded") { BackendServer.invitedWith(user()) == inviter }
        // Thirty more seconds of clock let any delayed repeat fire; the count must still be one.
        Host.advance(30000)
        assertEquals(1, inviteRequests())
    }

    @Test
    fun launchLinkCodeIsKeptUntilSignedInThenSubmittedOnceAndClipboardWithoutPrefixIsIgnored() {
        val inviter = BackendServer.inviteCodeOfDevice("friend-device")
        // A bare code from a third device; if it were picked up it would compete with the link's
        // inviter and fail the checks below.
        clipboard.setPrimaryClip(ClipData.newPlainText("", BackendServer.inviteCodeOfDevice("other-device")))
        val splash = Host.launch(ShareActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.rewardhub.example/invite?inviteCode=$inviter"))).get()
        // 5.1 s covers the splash countdown, as LaunchTest shows.
        Host.advance(5100)
        val main = startMain()
        Host.advance(10000)
        // While signed out, the link's code is kept in the store.
        assertEquals(inviter, InviteCodeStore.get(splash))
        signIn(main)
        Host.advance(10000)
        Host.waitUntil("invite recorded") { BackendServer.invitedWith(user()) == inviter }
        // The stored code is emptied once submitted, so it cannot be sent again.
        assertEquals("", InviteCodeStore.get(main))
        Host.advance(30000)
        assertEquals(1, inviteRequests())
    }
}
