/*
 * Emits false on loginSuccessful when a kind 3 call fails in transport.
 */
package app.login

import app.storage.EventBus

suspend fun loginStateFalseEmitterThree(){
    EventBus.channel<Boolean>("loginSuccessful").emitValue(false)
}
