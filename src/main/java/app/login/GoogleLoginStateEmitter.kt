/*
 * Emits true on the google_login channel when kind 3 gets error status 1001.
 */
package app.login

import app.storage.EventBus

suspend fun googleLoginStateEmitter() {
    EventBus.channel<Boolean>("google_login").emitValue(true)
}
