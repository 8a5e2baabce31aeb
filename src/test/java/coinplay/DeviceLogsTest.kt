/*
 * Robolectric tests that drive the real MainActivity through its Google login dialog and check
 * what the app does with the push token, logged events and their upload. Host moves the clock and
 * polls conditions, and BackendServer answers the network calls and is inspected afterwards.
 * SignedIn wraps the signed-in service so the upload answers can be counted. The DataStore and the
 * companion fields survive between tests in one JVM, so @Before first waits for the app's own
 * start to settle and then resets both.
 */
package coinplay

import android.os.Looper
import android.view.View
import androidx.datastore.preferences.core.edit
import app.device.AdvertisingIdLoader
import app.device.LogDatabaseInit
import app.rewards.AuthManager
import app.storage.PrefStore
import coinplay.server.BackendServer
import com.google.firebase.messaging.FirebaseMessaging
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import retrofit2.Call
import java.util.concurrent.atomic.AtomicInteger

/** Push token, device logs in log_info, their upload, advertising id. */
@RunWith(RobolectricTestRunner::class)
class DeviceLogsTest {
    private val app get() = CoinPlayApp.app
    /**
     * Read once per test instance; the app is expected to pass this same token on.
     */
    private val pushToken = FirebaseMessaging.getInstance().token.result
    /**
     * Incremented each time the app has handled an uploadAppLog answer; uploadRound waits on it.
     */
    private val uploadsAnswered = AtomicInteger()

    @Before
    fun freshPhone() {
        // The DataStore and the session fields outlive a test in this JVM: wait for the app's start
        // (LogDatabaseInit) to settle on what is stored, then start from an empty store.
        Host.waitUntil("log database opened") {
            // runCatching is needed because reading the lateinit logDatabase throws until
            // LogDatabaseInit sets it. The counter checks wait until init has loaded the stored
            // selectNumber into both counters, e.g. a stored 3 gives a total of 3 and a limit of
            // 4.
            runCatching { app.logDatabase }.isSuccess && app.totalLogCount.get() == storedCount() &&
                app.logQueryLimit.get() == storedCount() + 1
        }
        runBlocking { PrefStore.getDataStore(app).edit { it.clear() } }
        // The counters go back to the empty-store state: nothing uploaded, and the next query
        // starts from id 1.
        app.totalLogCount.set(0)
        app.logQueryLimit.set(1)
        app.uploading.set(false)
        CoinPlayApp.authToken = ""
        CoinPlayApp.refreshToken = ""
        CoinPlayApp.firebaseToken = ""
        AuthManager.pendingToken = ""
        // Counts the app-log uploads whose answer the app has handled (the calls still reach the server).
        SignedIn.spy { method, args, real ->
            @Suppress("UNCHECKED_CAST")
            val call = method.invoke(real, *args) as Call<Any?>
            // The real call is made first, so the request still reaches the server. Only
            // uploadAppLog is wrapped, and AnsweredCall bumps the counter once the app has handled
            // the answer.
            if (method.name == "uploadAppLog") SignedIn.AnsweredCall(call) { uploadsAnswered.incrementAndGet() } else call
        }
    }

    @After
    fun unspy() {
        // Restores the unwrapped service so the counting does not carry into another test.
        SignedIn.unspy()
    }

    @Test
    fun pushTokenIsKeptPendingThenSentOnceSignedIn() {
        val activity = toLoginDialog()
        // Before sign-in, the token waits in AuthManager and nothing is stored.
        assertEquals(pushToken, AuthManager.pendingToken)
        assertNull(storedToken())
        signIn(activity, "ava")
        val user = BackendServer.userIdOfDevice(Host.DEVICE_ID)!!
        Host.waitUntil("token synced") { BackendServer.pushToken(user) != null }
        assertEquals(pushToken, BackendServer.pushToken(user))
        Host.waitUntil("token stored") { storedToken() == pushToken }
        // No log line may contain the token.
        assertTrue(ShadowLog.getLogs().none { pushToken in it.msg })
    }

    @Test
    fun sameStoredTokenIsNotSentAgain() {
        runBlocking { PrefStore.getDataStore(app).edit { it[PrefStore.firebaseTokenKey] = pushToken } }
        signIn(toLoginDialog(), "ben")
        val user = BackendServer.userIdOfDevice(Host.DEVICE_ID)!!
        // There is nothing to wait for when checking that a send never happens, so the main looper
        // is drained 50 times, 20 ms apart, before the check.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertNull(BackendServer.pushToken(user))
    }

    @Test
    fun eventIsStoredAsOneRowWithTheDeviceSnapshot() {
        val activity = signIn(toLoginDialog(), "cleo")
        app.trackEvent("test_event", JSONObject().put("n", 1), activity)
        Host.waitUntil("row stored") { rows().any { it.event == "test_event" } }
        val row = rows().single { it.event == "test_event" }
        // The custom JSON is stored as text in data.
        assertEquals("""{"n":1}""", row.data)
        assertEquals(Host.DEVICE_ID, row.deviceId)
        assertEquals("com.zentetec.app.play", row.bundle)
        assertTrue(row.widthPixels > 0 && row.timeStamp > 0)
        // logCount grows by one per stored row, so it ends equal to the table's row count.
        Host.waitUntil("every logged row counted") { app.logCount.get() == rows().size }
    }

    @Test
    fun advertisingIdIsEmptyWithoutTheService() {
        // Starting from a non-empty value shows that load() writes "" when the service is missing,
        // instead of leaving the old value.
        CoinPlayApp.advertisingId = "stale"
        runBlocking(Dispatchers.IO) { AdvertisingIdLoader(app).load() }
        assertEquals("", CoinPlayApp.advertisingId)
        val activity = signIn(toLoginDialog(), "dan")
        app.logEvent("test_event", JSONObject(), activity)
        Host.waitUntil("row stored") { rows().any { it.event == "test_event" } }
        assertEquals("", rows().first { it.event == "test_event" }.gaid)
    }

    @Test
    fun pendingRowsAreUploadedEveryFourthTickAndNotTwice() {
        val activity = signIn(toLoginDialog(), "eve")
        logNumbered(activity, 1..3)
        uploadRound(activity)
        assertEquals(listOf(1, 2, 3), uploadedNumbers())
        // sent counts every row the server received, including other events, and must equal the
        // persisted selectNumber.
        val sent = BackendServer.uploadedLogs().size
        assertEquals(sent, storedCount())
        // A restart loads the counters again (LogDatabaseInit) and goes on after what was sent.
        app.totalLogCount.set(0)
        runBlocking(Dispatchers.IO) { LogDatabaseInit(app).init() }
        // E.g. if 5 rows were sent, the next query starts at id 6.
        assertEquals(sent + 1, app.logQueryLimit.get())
        assertEquals(rows().size, app.logCount.get())
        logNumbered(activity, 4..5)
        uploadRound(activity)
        // Sorted with no repeats: a row sent twice would show up as a duplicate number.
        assertEquals(listOf(1, 2, 3, 4, 5), uploadedNumbers())
    }

    @Test
    fun failedUploadIsSentAgainLater() {
        val activity = signIn(toLoginDialog(), "fay")
        logNumbered(activity, 1..2)
        BackendServer.stop()
        uploadRound(activity)
        // With the server down, nothing counts as uploaded, so the same rows stay pending.
        assertEquals(0, app.totalLogCount.get())
        BackendServer.start()
        uploadRound(activity)
        // After the server is back, each row is sent exactly once.
        assertEquals(listOf(1, 2), uploadedNumbers())
    }

    /** Launches the main screen and runs its clock until the Google login dialog shows (no saved session). */
    private fun toLoginDialog(): MainActivity {
        val activity = Host.launchMain().get()
        Host.advance(3100)
        Host.waitUntil("login dialog") { activity.googleDialog.isShowing }
        return activity
    }

    private fun signIn(activity: MainActivity, subject: String): MainActivity {
        // btn_watch is the dialog's sign-in button. inviteReady marks the end of sign-in, which is
        // allowed up to 60 s.
        activity.googleDialog.findViewById<View>(R.id.btn_watch).performClick()
        Host.answerGoogleSignIn(activity, subject)
        Host.waitUntil("signed in", 60000) { activity.inviteReady.get() }
        return activity
    }

    private fun logNumbered(activity: MainActivity, numbers: IntRange) {
        for (n in numbers) app.logEvent("test_event", JSONObject().put("n", n), activity)
        // Counts all test_event rows, so for 4..5 it waits for at least 5, including the earlier
        // 1..3.
        Host.waitUntil("rows stored") { rows().count { it.event == "test_event" } >= numbers.last }
    }

    /** 10 s ticks of the visible main screen until the fourth posts the pending rows, then their answer handled. */
    private fun uploadRound(activity: MainActivity) {
        // counter counts the 10 s ticks. It is brought up to 3 one tick at a time, so the next
        // advance is the fourth tick, the one that uploads.
        while (activity.counter.get() < 3) {
            val next = activity.counter.get() + 1
            Host.advance(10000)
            Host.waitUntil("tick") { activity.counter.get() == next }
        }
        // Read before the upload tick, so only this round's answer can satisfy the wait.
        val answered = uploadsAnswered.get()
        Host.advance(10000)
        // uploading must also be false, so the app has finished handling the answer, not just
        // received it.
        Host.waitUntil("upload answered") { uploadsAnswered.get() > answered && !app.uploading.get() }
    }

    /**
     * Parses each uploaded row, keeps the test_event ones, reads n from their data text and sorts
     * the numbers so the send order does not matter.
     */
    private fun uploadedNumbers() = BackendServer.uploadedLogs().map { JSONObject(it) }
        .filter { it.optString("event") == "test_event" }.map { JSONObject(it.getString("data")).getInt("n") }.sorted()

    /**
     * Runs on IO because Room rejects queries on the main thread.
     */
    private fun rows() = runBlocking(Dispatchers.IO) { app.logDatabase.roomData.queryAll().orEmpty() }

    /**
     * A missing selectNumber reads as 0.
     */
    private fun storedCount(): Int = runBlocking { PrefStore.getDataStore(app).data.first()[PrefStore.selectNumberKey] ?: 0 }

    private fun storedToken(): String? = runBlocking { PrefStore.getDataStore(app).data.first()[PrefStore.firebaseTokenKey] }
}
