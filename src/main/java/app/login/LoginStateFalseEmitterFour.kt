/*
 * Emits false on loginSuccessful for kind 3 error statuses other than 1001.
 */
package app.login

import app.storage.EventBus

suspend fun loginStateFalseEmitterFour(){
    EventBus.channel<Boolean>("loginSuccessful").emitValue(false)
}
