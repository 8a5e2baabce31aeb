/*
 * For each counter equal to 2, it re-requests the matching data over the event bus: login, coin or
 * info. It then always requests a layout refresh.
 */
package app.home

import app.storage.EventBus

class RefreshAllData(private val fragment: HomeFragment) {
    suspend fun refreshAll() {
        if (fragment.loadingCount.get() == 2) {
            EventBus.channel("refresh_login").produce(true)
        }
        if (fragment.pendingCount.get() == 2) {
            EventBus.channel("refresh_coin").produce(true)
        }
        if (fragment.readyCount.get() == 2) {
            EventBus.channel("refresh_info").produce(true)
        }
        EventBus.channel("refresh_layout").produce(true)
    }
}
