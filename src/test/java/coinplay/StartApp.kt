/*
 * One Robolectric run that plays the app's start as a user would and saves each screen. It
 * launches the activity named by the package's launch intent and advances past the splash into the
 * MainActivity it starts. It then signs in through the login dialog, waits for Home's offers and
 * balance, and opens the Invite and Me tabs. Since the WebView loads no page, their JsBridge gets
 * the events a page would send. save draws the windows with native graphics into PNGs under
 * target/screens, and the @After stops BackendServer so another test class can bind the same port.
 */
package coinplay

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.CoinWebFragment
import app.home.HomeFragment
import app.home.InviteFragment
import app.jsbridge.JsBridge
import coinplay.server.BackendServer
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.activity.MainActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README: `mvn test -Dtest=StartApp`): plays the phone and its user. HostApp runs the backend
 * stand-in; this launches the launcher activity, lets the splash run into the main screen, signs in with
 * Google when the login dialog asks, waits for the offers, visits the Invite and Me tabs, and saves each
 * screen as a PNG under target/screens/ (1080x2340, drawn by Robolectric's native graphics).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
class StartApp {
    /**
     * Created when the class is built, before any screen is saved.
     */
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The activity the manifest marks as launcher; the !! fails the run if the package has
        // none.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Host.launch(launcher, launch).get()
        // 2.5 s in, the splash is still showing for its screenshot; the next 2.6 s take it past
        // the point where it starts the next activity.
        Host.advance(2500)
        save("1-splash", splash)
        Host.advance(2600)
        // The intent the splash started, reused to launch MainActivity as the system would.
        val next: Intent = shadowOf(splash).nextStartedActivity
        // Robolectric also lists that start among the for-result ones, which answerGoogleSignIn reads.
        shadowOf(splash).nextStartedActivityForResult
        val main = Host.launch(MainActivity::class.java, next).get()
        save("2-main", main)

        // Past MainActivity's 3 s wait, after which the login dialog appears.
        Host.advance(3100)
        Host.waitUntil("login dialog") { main.googleDialog.isShowing }
        save("3-login-dialog", main, main.googleDialog)
        main.googleDialog.findViewById<View>(R.id.btn_watch).performClick()
        Host.answerGoogleSignIn(main, "player")

        val home = main.fragments[0] as HomeFragment
        // Lambdas are evaluated on every check; before Home's view exists they give 0 and an empty
        // string.
        val offers = { home.view?.findViewById<RecyclerView>(R.id.rvTaskOffer)?.adapter?.itemCount ?: 0 }
        val balance = { home.view?.findViewById<TextView>(R.id.tvBalanceValue)?.text?.toString().orEmpty() }
        try {
            Host.waitUntil("home list and balance", 60000) { offers() > 0 && balance().isNotEmpty() }
        } catch (e: IllegalStateException) {
            // The screen is saved even on timeout, and the error carries the counts seen, to show
            // what Home looked like.
            save("4-home", main)
            throw IllegalStateException("${e.message}: offers ${offers()}, balance '${balance()}'", e)
        }
        // Glide fetches the offer icons from the backend stand-in on its own threads: give it a few seconds.
        runCatching {
            Host.waitUntil("offer icons", 5000) {
                home.view!!.findViewById<RecyclerView>(R.id.rvTaskOffer).getChildAt(0)
                    ?.findViewById<ImageView>(R.id.iv_offer_icon)?.drawable != null
            }
        }
        save("4-home", main)

        // Robolectric's WebView loads no page: the start calls the bridge as the invite page does
        // (loaded, then its share button).
        main.findViewById<View>(R.id.main_menu_01).performClick()
        // Lets the tab switch and the fragment's setup run before its WebView is used.
        Host.advance(500)
        val invite = main.fragments[1] as InviteFragment
        page(invite.webView!!, """{"event":"pageLoading"}""",
            """{"event":"openShareDialog","data":{"shareImageUrl":"","shareMessage":"Join me","shareLink":"https://h5.rewardhub.example/#/invite"}}""")
        // A failure here only prints a line, so a page still loading does not stop the run.
        loaded("invite page", invite.lavLoading)
        save("5-invite", main)

        main.findViewById<View>(R.id.main_menu_02).performClick()
        Host.advance(500)
        val me = main.fragments[2] as CoinWebFragment
        page(me.webView!!, """{"event":"pageLoading"}""")
        loaded("me page", me.lavLoading)
        save("6-me", main)
        println("screens saved in ${screens.absolutePath}: ${screens.list()!!.sorted()}")
    }

    /** Stops this sandbox's backend stand-in, so a test class run after this one can start its own on 443. */
    @After
    fun stopServer() = BackendServer.stop()

    /** The page host drops its loading animation 800 ms after the data is pushed into the page. */
    private fun loaded(what: String, loading: View) = runCatching {
        Host.waitUntil(what, 5000) { loading.visibility == View.GONE }
    }.onFailure { println("start: $what still loading") }

    private fun page(web: WebView, vararg events: String) {
        // Reads the object the fragment registered under the name CoinPlay and feeds it each event
        // in order.
        val bridge = shadowOf(web).getJavascriptInterface("CoinPlay") as JsBridge
        events.forEach { bridge.sendEvent(it) }
    }

    /** Draws the activity's window (and a dialog's window over it) into a display-sized bitmap, as PNG. */
    private fun save(name: String, activity: Activity, dialog: Dialog? = null) {
        val metrics = activity.resources.displayMetrics
        // Display-sized, so with the configured qualifiers the image is 1080x2340 pixels.
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        activity.window.decorView.draw(canvas)
        dialog?.window?.decorView?.let { view ->
            canvas.drawColor(0x99000000.toInt())
            canvas.save()
            // The dialog is centred by shifting the canvas by half the size difference on each
            // axis, then restoring it.
            canvas.translate((bitmap.width - view.width) / 2f, (bitmap.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        // PNG is lossless, so Android ignores the quality argument here.
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
