/*
 * Posts 2 to the view model's isLoading and hasError. For status 4000, it also emits the
 * response's "message" text on the "app_update_message" stream.
 */
package app.login

import app.storage.EventBus
import org.json.JSONObject

class AppUpdateMessageJob(
    private val viewModel: RecordsViewModel,
    private val response: JSONObject
) {

    suspend fun run() {

        StringHelper.postIntValue(2, viewModel.isLoading)
        StringHelper.postIntValue(2, viewModel.hasError)

        if (response.optInt("status") == 4000) {

            EventBus.getStream("app_update_message").emit(
                response.optString("message") ?: ""
            )
        }
    }
}
