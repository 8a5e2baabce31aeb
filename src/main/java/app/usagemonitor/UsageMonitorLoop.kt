/*
 * Polls the last second of usage events, once per second, while running is set. A foreground event
 * for a tracked package either continues the current target or picks a new one whose start/end
 * window contains the present moment. A foreground event for any other package stops counting.
 * When no events arrive, the current target gains a second. When it reaches its goal, an encrypted
 * offer-task log is sent once.
 */
package app.usagemonitor

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.view.View
import api.CoinApi
import app.login.ResponseCallback
import app.login.enqueue
import app.rewards.ApiClient
import app.rewards.AuthManager
import app.util.AppUtils
import com.zentetec.app.nativelib.NativeLib
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.net.body.OfferLogBody
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

suspend fun UsageMonitorLoop() {
    // compareAndSet makes a second call return at once while a loop is already running.
    if (!UsageMonitor.running.compareAndSet(false, true)) return

    delay(1000)

    while (true) {
        // With no recent stats the pass does nothing and the loop just waits and polls again.
        if (UsageMonitor.hasRecentUsage()) {
            GlobalScope.launch(Dispatchers.Main) {
                showUsageOverlay()
            }

            val context = AppUtils.appContext()
            val usageStatsManager =
                context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

            val currentTime = System.currentTimeMillis()
            // The one-second window matches the one-second delay, so each pass sees roughly the
            // events since the previous pass.
            val events = usageStatsManager.queryEvents(currentTime - 1000, currentTime)

            // Counts events of every type; zero is taken below as the same app still being in
            // front.
            var counted = 0

            while (events.hasNextEvent()) {
                val event = UsageEvents.Event()
                events.getNextEvent(event)
                counted++

                // Event type 1: an activity moved to the foreground
                if (event.eventType == 1 && UsageMonitor.usageByPackage.containsKey(event.packageName)) {
                    // Same package as the running target: add a second instead of restarting it.
                    if (UsageMonitor.currentUsage != null && UsageMonitor.currentUsage!!.bundle == event.packageName) {
                        UsageMonitor.currentUsage!!.usageTime++
                        UsageMonitor.notifyOverlayUpdate()
                    } else {
                        // Each entry whose window holds the current epoch second becomes current
                        // with its count reset, and the last match in the list wins. startTime and
                        // endTime are compared as epoch seconds.
                        UsageMonitor.usageByPackage[event.packageName]?.forEach { usage ->
                            if (usage.startTime < (System.currentTimeMillis() / 1000) && usage.endTime > (System.currentTimeMillis() / 1000)) {
                                UsageMonitor.currentUsage = usage
                                usage.usageTime = 0
                                UsageMonitor.notifyOverlayUpdate()
                                // A new target brings back an overlay that was closed, whatever its count is by then.
                                GlobalScope.launch(Dispatchers.Main) { UsageMonitor.overlayView?.visibility = View.VISIBLE }
                            }
                        }
                    }
                } else if (event.eventType == 1) {
                    // Leaving for an untracked app; stopCountingUsage runs on the main thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        stopCountingUsage()
                    }
                }
            }

            // e.g. a 30-second target at usageTime 29 reaches 30 here and, if still pending, sends
            // the log.
            if (counted == 0 && UsageMonitor.currentUsage != null) {
                UsageMonitor.currentUsage!!.usageTime++
                UsageMonitor.notifyOverlayUpdate()

                if (UsageMonitor.offerLogPending.get()
                    && (UsageMonitor.currentUsage?.usageTime ?: 0) >= (UsageMonitor.currentUsage?.time ?: 0)
                ) {
                    // Cleared before launching, so the next pass cannot send a second log for the
                    // same target.
                    UsageMonitor.offerLogPending.set(false)

                    try {
                        GlobalScope.launch(Dispatchers.IO) {
                            val payload = JSONObject().apply {
                                // campaignId and stepId fall back to 0 if currentUsage is cleared
                                // before this coroutine runs.
                                put("campaignId", UsageMonitor.currentUsage?.offerId ?: 0L)
                                put("gaid", CoinPlayApp.gaid)
                                put("stepId", UsageMonitor.currentUsage?.stepId ?: 0L)
                            }

                            // The payload is AES-encrypted with the native key and sent hex-encoded
                            val encrypted = Cipher.getInstance("AES/ECB/PKCS5Padding").apply {
                                init(
                                    Cipher.ENCRYPT_MODE,
                                    SecretKeySpec(NativeLib().stringFromJNI().toByteArray(), "AES")
                                )
                            }.doFinal(payload.toString().toByteArray()).joinToString("") {
                                // Each ciphertext byte becomes two lowercase hex digits; masking
                                // with 0xFF turns a negative byte such as -1 into ff.
                                val hex = Integer.toHexString(it.toInt() and 0xFF)
                                if (hex.length == 1) "0$hex" else hex
                            }

                            val service = ApiClient.createService()
                            val headers = AuthManager.buildHeaders()
                            // The bearer token is added on top of the headers from AuthManager.
                            headers["Authorization"] = "Bearer ${CoinPlayApp.authToken}"

                            // Sent asynchronously; the response is handled by ResponseCallback
                            // with argument 1.
                            service.logOfferTask(headers, OfferLogBody(encrypted)).enqueue(ResponseCallback(1))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Checked after each pass, so clearing running stops the loop within about a second.
        if (!UsageMonitor.running.get()) break
        delay(1000)
    }
}
