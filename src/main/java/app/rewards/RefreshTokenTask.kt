/*
 * Emits true on the refresh_token flow from EventBus, on whatever dispatcher the caller uses.
 */
package app.rewards

import app.storage.EventBus

internal class RefreshTokenTask {

    @Throws(Exception::class)
    suspend fun run() {
        EventBus.getFlow("refresh_token").emitValue(true)
    }
}
