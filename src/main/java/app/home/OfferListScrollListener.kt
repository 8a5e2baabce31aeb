/*
 * Gates OfferExposureLogger by scroll state: reporting runs only while the list rests, and each
 * drag restarts its wait of three calls.
 */
package app.home

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OfferListScrollListener(private val fragment: HomeFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
                // Dragging starts ScrollDragTask on IO, clears refreshing and resets retryCount.
                // Idle sets refreshing again, and settling changes nothing.
                RecyclerView.SCROLL_STATE_DRAGGING -> {
            // Runs in the fragment's lifecycleScope, so the log task is cancelled with the
            // fragment.
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                ScrollDragTask().run()
            }
            fragment.refreshing.set(false)
            fragment.retryCount.set(0)
        }
                RecyclerView.SCROLL_STATE_IDLE -> {
            fragment.refreshing.set(true)
        }
            }
          }
}
