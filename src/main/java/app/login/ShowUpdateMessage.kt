package app.login

import app.storage.EventBus
import org.json.JSONObject

/**
 * Always posts 2 to loadState, then emits the message on "app_update_message" only when status is
 * 4000.
 */
internal suspend fun showUpdateMessage(callbackVM: DetailViewModel, jsonObject: JSONObject) {
    StringHelper.postIntValue(2, callbackVM.loadState)
    if (jsonObject.optInt("status") == 4000) {
        EventBus.instance.getObserver("app_update_message").emitValue(jsonObject.optString("message") ?: "")
    }
}
