/*
 * Lets the user drag a floating overlay window. On touch-down it records the window offset and the
 * raw finger position, and on each move it rebuilds the offset from how far the finger has
 * travelled and pushes it to the WindowManager.
 */
package app.usagemonitor

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

class DragTouchListener(
    private val layoutParams: WindowManager.LayoutParams,
    private val windowManager: WindowManager
) : View.OnTouchListener {
    private var initialX = 0
    private var initialY = 0
    private var initialTouchX = 0f
    private var initialTouchY = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = layoutParams.x
                initialY = layoutParams.y
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                true
            }

            MotionEvent.ACTION_MOVE -> {
                // x is subtracted because the overlay is anchored with Gravity.END, where a larger
                // x moves the window left; e.g. from x=0, a finger moving 30px right gives x=-30.
                layoutParams.x = initialX - (event.rawX - initialTouchX).toInt()
                layoutParams.y = initialY + (event.rawY - initialTouchY).toInt()
                // Updates UsageMonitor.overlayView, not v, so that view must already have been
                // added with these same layoutParams.
                windowManager.updateViewLayout(UsageMonitor.overlayView, layoutParams)
                true
            }

            else -> false
        }
    }
}
