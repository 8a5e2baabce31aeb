package coinplay

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import app.rewards.ApiClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.main.ui.activity.MainActivity
import coinplay.server.BackendServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The phone the app runs on (robolectric.properties names it): it has an ANDROID_ID before the
 * app starts, as a device does, and the backend stand-in is running behind the app's hosts.
 */
class HostApp : CoinPlayApp() {
    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, Host.DEVICE_ID)
        // Stopping first lets the restart work whether or not a previous test left the server
        // running, so each test's app gets a newly started server.
        Host.restartServer()
        super.onCreate()
    }

    /**
     * Robolectric's end of every test: the answers still in flight are handled while the test's activities live,
     * then the activities close (their coroutines end with them), so nothing of this test's app runs in the next.
     */
    override fun onTerminate() {
        Host.waitUntil("answers in flight") {
            ApiClient.client.dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle
        }
        // onEach returns the same list, so clear runs only after every controller is closed; the
        // list lives in the Host object and would otherwise carry over to the next test.
        Host.launched.onEach { it.close() }.clear()
        super.onTerminate()
    }
}

/** What the host does for a test: the server, the clock, the Google sign-in answer. */
object Host {
    const val DEVICE_ID = "3f2a9c81d4b7e605"

    fun restartServer() {
        BackendServer.stop()
        BackendServer.start()
    }

    /** Runs the main looper (and what the answers, handled on OkHttp's threads, post to it) until [done] holds. */
    fun waitUntil(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // The deadline is checked only while the condition is false, so a condition that
            // already holds returns at once.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            // The real sleep gives OkHttp's threads time to deliver answers; idle alone runs only
            // what has already been posted.
            Thread.sleep(20)
        }
        // One more idle after the condition holds runs anything else posted by the answer that
        // made it true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Moves the app's clock on, running what falls due. */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The activities the tests launch; HostApp closes them when the test ends. */
    val launched = mutableListOf<ActivityController<*>>()

    fun <T : Activity> launch(activity: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(activity, intent).setup().also { launched += it }

    fun launchMain() = launch(MainActivity::class.java)

    /** Google's answer to the sign-in intent that the login dialog's button started, once it is there (its request code). */
    fun answerGoogleSignIn(activity: MainActivity, subject: String) {
        // Polls with peek so the started intent stays queued until its request code matches; the
        // next line then takes it off the queue.
        waitUntil("sign-in intent") { shadowOf(activity).peekNextStartedActivityForResult()?.requestCode == activity.googleSignInRequestCode }
        val started = shadowOf(activity).nextStartedActivityForResult
        // Every field is built from subject; expirationTime is in seconds, one hour past now, so a
        // clock at 1000 s gives 4600.
        val account = GoogleSignInAccount.zab(
            """{"id":"$subject","tokenId":"google-id-token-$subject","email":"$subject@mail.example",
               "displayName":"$subject","expirationTime":${System.currentTimeMillis() / 1000 + 3600},
               "obfuscatedIdentifier":"$subject","grantedScopes":["openid","email"]}"""
        )
        // The account and a success status are sent under these keys as a RESULT_OK answer to the
        // very intent the activity started.
        val data = Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
    }
}
