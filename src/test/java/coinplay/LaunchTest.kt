/*
 * Checks the splash screen: after 5.1 s of looper time it starts MainActivity and finishes itself,
 * and a MainActivity launched with that intent has three pages.
 */
package coinplay

import android.os.Looper
import com.zentetec.app.play.main.ui.activity.MainActivity
import com.zentetec.app.play.main.ui.activity.ShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun splashCountdownOpensMainWithThreeTabs() {
        val splash = Host.launch(ShareActivity::class.java).get()
        // idleFor moves the looper clock directly, the same way Host.advance does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Host.launch(MainActivity::class.java, next).get()
        assertEquals(3, main.adapter.itemCount)
    }
}
