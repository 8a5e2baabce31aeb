/*
 * Holds the shared state of app-usage tracking and the floating overlay that shows it. showOverlay
 * builds the overlay once and leaves it hidden. UsageMonitorLoop looks up targets in
 * usageByPackage, sets currentUsage and counts its seconds. It then calls notifyOverlayUpdate,
 * which switches to the main thread to redraw the text. offerLogPending and running are atomics
 * because both the loop coroutine and main-thread code touch them.
 */
package app.usagemonitor

import android.app.usage.UsageStatsManager
import android.content.Context
import android.graphics.PixelFormat
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.util.AppUtils
import com.zentetec.app.play.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

object UsageMonitor {
    var overlayCloseButton: TextView? = null
    var overlayTimeView: TextView? = null
    var overlayView: View? = null
    const val windowTimeout = 40000
    /** Request code of the usage-access settings screen (PermissionClickListener). */
    const val usageAccessRequestCode = 7001
    /**
     * Candidate targets keyed by package name; one package may have several, each with its own
     * time window.
     */
    val usageByPackage = HashMap<String, MutableList<UsageStatsData>>()
    var currentUsage: UsageStatsData? = null
    /**
     * Set while the current target's count is below its goal; the loop clears it when it sends the
     * offer log, so the log goes once per pending period.
     */
    val offerLogPending = AtomicBoolean(false)
    /**
     * Guards UsageMonitorLoop so only one loop starts; clearing it makes the loop exit after its
     * current pass.
     */
    val running = AtomicBoolean(false)

    fun showOverlay() {
        // A TYPE_APPLICATION_OVERLAY window needs the draw-over-apps permission, so nothing is
        // built without it.
        if (!Settings.canDrawOverlays(AppUtils.appContext())) return

        // Only one overlay is ever added; later calls keep the existing one.
        if (overlayView != null) return

        val context = AppUtils.appContext()
        val inflater = LayoutInflater.from(context)
        overlayView = inflater.inflate(R.layout.overlay_usage, null)

        overlayTimeView = overlayView?.findViewById(R.id.overlay_usage_time)
        overlayCloseButton = overlayView?.findViewById(R.id.overlay_close_button)
        overlayCloseButton?.setOnClickListener(OverlayCloseListener())

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val layoutParams = WindowManager.LayoutParams().apply {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            format = PixelFormat.RGBA_8888
            // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            gravity = Gravity.TOP or Gravity.END
            x = 0
            y = 0
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        windowManager.addView(overlayView, layoutParams)
        // Added but hidden; the loop makes it visible when a new target starts.
        overlayView?.visibility = View.GONE

        overlayView?.setOnTouchListener(DragTouchListener(layoutParams, windowManager))
    }

    fun hasRecentUsage(): Boolean {
        val usageStatsManager =
            AppUtils.appContext().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val currentTime = System.currentTimeMillis()
        // Looks at the last 100 seconds of daily stats; a null or empty result makes this return
        // false.
        val stats = usageStatsManager.queryUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            currentTime - 100000,
            currentTime
        )
        return stats != null && stats.size >= 1
    }

    fun notifyOverlayUpdate() {
        // Callers run on the loop's coroutine, and view text must be set on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            refreshOverlayUsage()
        }
    }

    /**
     * Shows the seconds counted for the current target. A target not reached yet stays pending,
     * so UsageMonitorLoop sends its offer-task log once when the count reaches it.
     */
    fun refreshOverlayUsage() {
        val usage = currentUsage ?: return
        if (usage.usageTime < usage.time) offerLogPending.set(true)
        // e.g. 12 seconds counted against a 30-second target shows "12s / 30s".
        overlayTimeView?.text = "${usage.usageTime}s / ${usage.time}s"
    }
}
