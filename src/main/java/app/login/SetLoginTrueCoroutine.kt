/*
 * Publishes true on the shared "loginSuccessful" channel and does nothing else.
 */
package app.login

import app.storage.EventBus

internal suspend fun setLoginTrue() {
    EventBus.instance.channel("loginSuccessful").emitValue(true)
}
