/*
 * Emits false on the shared coin_successful event channel.
 */
package app.login

import app.storage.EventBus

suspend fun resetCoinSuccessCoroutine() {
    EventBus.channel("coin_successful").emitValue(false)
}
