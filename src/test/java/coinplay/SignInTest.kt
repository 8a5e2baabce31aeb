/*
 * Robolectric tests of MainActivity's start. DeviceGateTest launches with a chosen device id and
 * checks that the pager gets no adapter and only a dialog is shown. SignInTest drives Google
 * sign-in and session reuse against BackendServer. reset clears event flows, tokens and stored
 * prefs before each test. start relaunches the activity, records the loginSuccessful, user_info
 * and coin_successful events, and advances past the 3 s wait. Tests pick the path start takes by
 * writing expiry, device and refresh token through save, then use await, which polls for up to 60
 * s and reports the recorded state on timeout.
 */
package coinplay

import android.provider.Settings
import android.view.KeyEvent
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.viewpager2.widget.ViewPager2
import app.jsbridge.JsBridge
import app.storage.CoinDetailsHolder
import app.storage.EventBus
import app.storage.PrefStore
import coinplay.server.BackendServer
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.activity.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Device gate: MainActivity's start with an unusable device id. */
@RunWith(RobolectricTestRunner::class)
class DeviceGateTest {
    private fun startWithDeviceId(id: String): MainActivity {
        // The id is written both to the secure setting and to CoinPlayApp.deviceId, so the app
        // sees it through either.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, id)
        CoinPlayApp.deviceId = id
        return Host.launchMain().get()
    }

    @Test
    fun emptyDeviceIdGetsOnlyTheThankDialogWhoseButtonFinishes() {
        val main = startWithDeviceId("")
        // A pager left without an adapter means the main tabs were never built.
        assertNull(main.findViewById<ViewPager2>(R.id.vpTab).adapter)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.thank_tv).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun allZeroDeviceIdIsGatedToo() {
        val main = startWithDeviceId("0000000000000000")
        assertNull(main.findViewById<ViewPager2>(R.id.vpTab).adapter)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}

/** Sign-in and session, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<MainActivity>? = null
    private val logins = mutableListOf<Any?>()
    private val userInfo = mutableListOf<Any?>()
    private val coins = mutableListOf<Any?>()

    @Before
    fun reset() {
        EventBus.flows.clear()
        CoinPlayApp.token = ""
        CoinPlayApp.refreshToken = ""
        runBlocking { PrefStore.getDataStore(app).edit { it.clear() } }
    }

    private fun stop() {
        // Tears down any previous activity so only one MainActivity observes events at a time.
        controller?.pause()?.stop()?.destroy()
        controller = null
    }

    /** MainActivity's start and its 3 s wait; the test sees loginSuccessful and user_info as the app's pages do. */
    private fun start(): MainActivity {
        stop()
        controller = Host.launchMain()
        val main = controller!!.get()
        // Lists are cleared before subscribing, so they hold only this launch's events.
        logins.clear()
        userInfo.clear()
        coins.clear()
        // The observers are bound to this activity's lifecycle and stop when stop() destroys it.
        EventBus.flowObserver("loginSuccessful").observe(main.lifecycle) { logins += it }
        EventBus.flowObserver("user_info").observe(main.lifecycle) { userInfo += it }
        EventBus.flowObserver("coin_successful").observe(main.lifecycle) { coins += it }
        Host.advance(3000)
        return main
    }

    private fun saved() = runBlocking { PrefStore.getDataStore(app).data.first() }

    /**
     * Writes expiry time and device id, and writes the refresh token only when one is given;
     * otherwise the stored token stays.
     */
    private fun save(expire: Long, device: String = Host.DEVICE_ID, refresh: String? = null) = runBlocking {
        PrefStore.getDataStore(app).edit {
            it[PrefStore.expireTimeKey] = expire
            it[PrefStore.googleGidKey] = device
            if (refresh != null) it[PrefStore.refreshTokenKey] = refresh
        }
    }

    /** Waits (the server answers on its own threads; the machine may be slow) and tells what was seen. */
    private fun await(what: String, done: () -> Boolean) = try {
        Host.waitUntil(what, 60000, done)
    } catch (e: IllegalStateException) {
        // Turns the timeout into an assertion failure that lists the events, the token and the
        // stored prefs.
        throw AssertionError("$what: logins=$logins coins=$coins userInfo=$userInfo token=${CoinPlayApp.token} saved=${saved().asMap()}", e)
    }

    private fun awaitLoginDialog(main: MainActivity) = await("login dialog") { main.googleDialog.isShowing }

    private fun awaitSignedIn(main: MainActivity) {
        await("signed in, coins and profile") {
            // Signed in means all three events reported true and the stored token equals the one
            // in memory, so the save has completed.
            logins.contains(true) && coins.contains(true) && userInfo.contains(true) &&
                saved()[PrefStore.authTokenKey] == CoinPlayApp.token
        }
        assertFalse(main.googleDialog.isShowing)
    }

    private fun signIn(subject: String = "ana"): MainActivity {
        val main = start()
        awaitLoginDialog(main)
        main.googleDialog.findViewById<TextView>(R.id.btn_watch).performClick()
        Host.answerGoogleSignIn(main, subject)
        awaitSignedIn(main)
        return main
    }

    @Test
    fun firstStartAsksForGoogleAndSignsIn() {
        val main = signIn()
        val user = BackendServer.userIdOfDevice(Host.DEVICE_ID)
        assertEquals(user, CoinDetailsHolder.userInfoData.value!!.userId)
        assertEquals(user, CoinDetailsHolder.details.value!!.userId)
        assertEquals(CoinPlayApp.refreshToken, saved()[PrefStore.refreshTokenKey])
        // A first start with no session shows the dialog that cannot be dismissed.
        assertTrue(main.signInMandatory.get())
    }

    @Test
    fun signedInSessionIsReusedAfterRestart() {
        signIn()
        val token = CoinPlayApp.token
        // The token is cleared in memory, so the reused session can come only from stored prefs.
        CoinPlayApp.token = ""
        val main = start()
        awaitSignedIn(main)
        assertEquals(token, CoinPlayApp.token)
    }

    @Test
    fun sessionAgeRules() {
        signIn()
        val refresh = CoinPlayApp.refreshToken
        val token = CoinPlayApp.token
        // stale: expires within six hours -> refreshed, same refresh token
        save(System.currentTimeMillis() + 3600_000L)
        awaitSignedIn(start())
        assertNotEquals(token, CoinPlayApp.token)
        assertEquals(refresh, saved()[PrefStore.refreshTokenKey])
        // expired more than a day ago, or saved on another device -> login dialog
        for ((expire, device) in listOf(System.currentTimeMillis() - 25 * 3600_000L to Host.DEVICE_ID,
                System.currentTimeMillis() + 20 * 3600_000L to "another-device")) {
            save(expire, device)
            val main = start()
            awaitLoginDialog(main)
            assertTrue(main.signInMandatory.get())
        }
    }

    @Test
    fun failedRefreshFallsBackToGuestLoginAndItsStatus1001AsksForGoogle() {
        // a device never signed in with Google gets a guest session
        save(System.currentTimeMillis() + 3600_000L, refresh = "rt_unknown")
        // The server knows neither token, so the refresh fails and start falls back to a guest
        // login for this device.
        runBlocking { PrefStore.getDataStore(app).edit { it[PrefStore.authTokenKey] = "at_unknown" } }
        awaitSignedIn(start())
        assertEquals(BackendServer.userIdOfDevice(Host.DEVICE_ID), CoinDetailsHolder.userInfoData.value!!.userId)
        // once it signed in with Google, the guest login answers 1001
        reset()
        signIn()
        // A stale expiry with an unknown refresh token sends start to guest login again, which now
        // answers 1001 and opens the login dialog.
        save(System.currentTimeMillis() + 3600_000L, refresh = "rt_unknown")
        val main = start()
        awaitLoginDialog(main)
    }

    @Test
    fun status2001RefreshesTheTokenAndRetriesElseReportsFailure() {
        val main = signIn()
        val token = CoinPlayApp.token
        // From here the server answers this user's requests with 2001.
        BackendServer.expireTokens(BackendServer.userIdOfDevice(Host.DEVICE_ID))
        userInfo.clear()
        // refresh_info asks the app to reload the profile, which meets the 2001 and refreshes
        // first.
        runBlocking { EventBus.channel("refresh_info").emitValue(true) }
        await("profile after refresh") { userInfo.contains(true) }
        assertNotEquals(token, CoinPlayApp.token)
        await("new token saved") { saved()[PrefStore.authTokenKey] == CoinPlayApp.token }
        // a refresh the server refuses ends in user_info false
        BackendServer.expireTokens(BackendServer.userIdOfDevice(Host.DEVICE_ID))
        // With a refresh token the server does not know, the refresh is refused.
        CoinPlayApp.refreshToken = "rt_unknown"
        userInfo.clear()
        runBlocking { EventBus.channel("refresh_info").emitValue(true) }
        await("refresh failure") { userInfo.contains(false) }
        assertFalse(main.isFinishing)
    }

    @Test
    fun backClosesTheAppOnlyFromTheMandatoryDialog() {
        var main = start()
        awaitLoginDialog(main)
        // the page's own sign-in button asks for the optional dialog
        JsBridge().sendEvent("""{"event":"openBrowserOrApp","data":{"type":3}}""")
        await("optional dialog") { !main.signInMandatory.get() }
        back(main)
        assertFalse(main.googleDialog.isShowing)
        assertFalse(main.isFinishing)
        // A fresh start with no session shows the mandatory dialog, where back finishes the
        // activity.
        main = start()
        awaitLoginDialog(main)
        back(main)
        assertTrue(main.isFinishing)
    }

    private fun back(main: MainActivity) {
        // Down and up are both sent, as a real back press delivers them.
        main.googleDialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.googleDialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }
}
