/*
 * Runs one step of periodic log upload for the main activity. Once the activity's invite flag is
 * set, each call records an "app_log" event. On every fourth call it sends a batch of stored log
 * rows to the server with a bearer token and hands the response to LogUploadCallback. The calls in
 * between only advance the activity's counter. The app object's uploading flag is read and set
 * under a lock on that object, so a second batch cannot start while one is in flight. Finally, any
 * kept invite code is submitted on the main thread.
 */
package app.main

import app.log.LogUploadCallback
import app.rewards.ApiClient
import app.rewards.AuthManager
import app.token.InviteCodeStore
import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.net.body.AppLogBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class AppLogUploader(private val activity: com.zentetec.app.play.main.ui.activity.MainActivity) {
    suspend fun upload() {
        // Until inviteReady is true, nothing happens: no event is logged and the counter does not
        // move.
        if (activity.inviteReady.get()) {
            AppUtils.getApp().logEvent("app_log", JSONObject(), activity)
            // Starting from counter 0, calls one to three raise it to 1, 2 and 3. The fourth call
            // sees 3, resets the counter to 0 and attempts the upload.
            if (activity.counter.get() >= 3) {
                activity.counter.set(0)
                val appUtils = AppUtils.getApp()
                // The lock makes the separate get and set of uploading act as one step for every
                // caller that locks the same object. Without it, two ticks could both read false
                // and send the same rows.
                synchronized(appUtils) {
                    if (!appUtils.uploading.get()) {
                        // The batch size is bounded by logQueryLimit, so large backlogs go out
                        // over several cycles.
                        val list = appUtils.logDatabase.getRoomData()
                            .queryLogs(appUtils.logQueryLimit.get())
                        if (list == null || list.size == 0) {
                            // nothing to upload
                        } else {
                            // The id is cleared on every queried row before the rows go into the
                            // request body. The callback receives this same list with the ids
                            // already cleared.
                            for (item in list) {
                                item.setId(null)
                            }
                            // The flag is set before enqueue so that later ticks skip uploading
                            // while this request is pending. Nothing here clears it.
                            appUtils.uploading.set(true)
                            val api = ApiClient.createService()
                            val headers = AuthManager.buildHeaders()
                            // This is added after buildHeaders, so it replaces any Authorization
                            // value that buildHeaders returned.
                            headers["Authorization"] = "Bearer " + CoinPlayApp.authToken
                            api.uploadAppLog(headers, AppLogBody(list))
                                .enqueue(LogUploadCallback(appUtils, list))
                        }
                    }
                }
            } else {
                activity.counter.set(activity.counter.get() + 1)
            }
            val inviteCode = InviteCodeStore.get(activity)
            if (!android.text.TextUtils.isEmpty(inviteCode) && activity.inviteReady.get()) {
                // upload is launched on the IO dispatcher, so the invite submission is moved to
                // the main dispatcher.
                withContext(Dispatchers.Main) {
                    InviteSyncHelper.submitKeptInviteCode(activity, inviteCode)
                }
            }
        }
    }
}
