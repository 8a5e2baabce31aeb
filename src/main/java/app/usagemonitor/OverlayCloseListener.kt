/*
 * Hides the overlay view that UsageMonitor holds when clicked; if there is no overlay view yet,
 * the click does nothing.
 */
package app.usagemonitor

import android.view.View

/** The overlay's close button hides it until the next target starts counting. */
class OverlayCloseListener : View.OnClickListener {
    override fun onClick(v: View?) {
        UsageMonitor.overlayView?.visibility = View.GONE
    }
}
