/*
 * Emits false on loginSuccessful when kind 3 cannot parse its error body.
 */
package app.login

import app.storage.EventBus

suspend fun loginStateFalseEmitterFive(){
    EventBus.channel<Boolean>("loginSuccessful").emitValue(false)
}
