/*
 * Emits true on loginSuccessful; saveLoginInformation calls it before it writes anything.
 */
package app.login

import app.storage.EventBus

suspend fun loginStateTrueEmitter() {
    EventBus.channel<Boolean>("loginSuccessful").emitValue(true)
}
