/*
 * Publishes false on the shared "loginSuccessful" channel and does nothing else.
 */
package app.login

import app.storage.EventBus

internal suspend fun setLoginFalse() {
    EventBus.instance.channel("loginSuccessful").emitValue(false)
}
