/*
 * Held in memory only, so the map is empty after a restart and offers are reported again.
 */
package app.storage

import java.util.concurrent.ConcurrentHashMap

/** When each offer (by id) was last reported as shown, in ms; an offer is reported once per 10 min. */
object TaskExposureCache {
    val exposures: MutableMap<String, Any> = ConcurrentHashMap()
}
