/*
 * Emits false on loginSuccessful when a kind 2 response has a status other than 200.
 */
package app.login

import app.storage.EventBus

suspend fun loginStateFalseEmitterTwo(){
    EventBus.channel<Boolean>("loginSuccessful").emitValue(false)
}
