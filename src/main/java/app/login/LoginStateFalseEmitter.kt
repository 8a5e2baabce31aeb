/*
 * Emits false on loginSuccessful when a kind 2 call fails in transport.
 */
package app.login

import app.storage.EventBus

suspend fun loginStateFalseEmitter() {
    EventBus.channel<Boolean>("loginSuccessful").emitValue(false)
}
