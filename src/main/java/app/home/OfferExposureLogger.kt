/*
 * Reports which offers the user could fully see, at most once per offer every ten minutes. It
 * reads the fragment's layout manager for the visible range and its offer list for ids. The report
 * times are shared in TaskExposureCache. refreshing and retryCount are shared with
 * OfferListScrollListener, which clears them on each drag, so reporting resumes only after the
 * list settles and the count builds up again.
 */
package app.home

import app.storage.TaskExposureCache
import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp
import org.json.JSONObject

/**
 * Holds no state of its own; all counters live on the Home fragment.
 */
class OfferExposureLogger(private val owner: HomeFragment) {
    /**
     * Logging runs only while refreshing is set. Starting from 0, three calls just count up and
     * the fourth resets and logs.
     */
    fun run() {
        if (owner.refreshing.get()) {
            if (owner.retryCount.get() >= 3) {
                owner.retryCount.set(0)
                // Only rows fully on screen count, so a half-visible row is not reported.
                val startPosition = owner.layoutManager.findFirstCompletelyVisibleItemPosition()
                val endPosition = owner.layoutManager.findLastCompletelyVisibleItemPosition()
                // -1 means no item is fully visible.
                if (startPosition != -1) {
                    // The range is inclusive: first 2 and last 5 visit 2, 3, 4 and 5.
                    for (position in startPosition until (endPosition + 1)) {
                        // The offers list may be shorter than the visible range.
                        if (owner.taskOffers.size > position) {
                            val data = owner.taskOffers[position]

                            val cacheExposures = TaskExposureCache.exposures

                            if (cacheExposures.containsKey(data.offerId.toString())) {
                                val exposedTime =
                                    cacheExposures[data.offerId.toString()] as Long? ?: 0L
                                // With a time 12 minutes back, the gap of 720,000 ms is not below
                                // 600,000, so the offer is reported again and its time renewed.
                                val nowTime = System.currentTimeMillis()
                                // 10 * 60 * 1000 = 600,000 ms. An offer logged five minutes ago is
                                // skipped until ten minutes have passed.
                                if ((nowTime - exposedTime < 10 * 60 * 1000)) {
                                    continue
                                }
                            }
                            CoinPlayApp.currentActivity?.let {
                                AppUtils.currentApp().logEvent(
                                    "offer_show",
                                    JSONObject().put("offerId", data.offerId),
                                    it
                                )
                            }
                            // The timestamp is stored even when no activity is current and nothing
                            // was logged.
                            cacheExposures[data.offerId.toString()] = System.currentTimeMillis()
                        }
                    }
                }
            } else {
                // Each call without logging moves the count one step toward the fourth call.
                owner.retryCount.set(owner.retryCount.get() + 1)
            }
        }
    }
}
