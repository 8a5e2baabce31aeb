/*
 * Each call to check posts true on the app_update event channel.
 */
package app.home

import app.storage.EventBus

class AppUpdateCheck {
    suspend fun check() {
    EventBus.channel("app_update").produce(true)
}
}
