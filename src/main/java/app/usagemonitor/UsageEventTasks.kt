/*
 * Two top-level tasks that act on UsageMonitor's shared state: one puts the overlay in place, the
 * other clears the counted usage and hides the overlay.
 */
package app.usagemonitor

import android.view.View

/** Each second with usage access: the overlay window is put in place (once, hidden until counting). */
fun showUsageOverlay() {
    UsageMonitor.showOverlay()
}

/** Another app came to the foreground: counting stops and the overlay hides. */
fun stopCountingUsage() {
    UsageMonitor.currentUsage = null
    UsageMonitor.overlayView?.visibility = View.GONE
}
