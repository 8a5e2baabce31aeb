/*
 * Emits false on the shared "user_info" event stream when run is called.
 */
package app.login

import app.storage.EventBus

class UserInfoRefreshTask {

    suspend fun run() {
        EventBus.getStream("user_info").emit(false)
    }
}
