/*
 * Retrofit callback for one uploaded batch of log rows. It moves the upload counters on success,
 * and on every outcome it clears the uploading flag so the next batch can start.
 */
package app.log

import app.device.CounterUpdater
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.db.LogInfoData
import com.zentetec.app.play.net.ReturnBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Result of an app-log upload: on success the uploaded count grows by the batch (CounterUpdater)
 * and the next pass starts after it; either way the upload slot is freed.
 */
class LogUploadCallback(
    private val app: CoinPlayApp,
    private val list: List<LogInfoData>
) : Callback<ReturnBody<Any>> {
    override fun onResponse(call: Call<ReturnBody<Any>>, response: Response<ReturnBody<Any>>) {
        val body = response.body()
        // A null body or a status other than 200 counts as failure: the flag is cleared and the
        // counters stay as they were.
        if (response.isSuccessful && body != null && body.status == 200L) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    CounterUpdater(app, list).update()
                    // The next query starts one past the total; with a total of 40 it becomes 41.
                    app.logQueryLimit.set(app.totalLogCount.get() + 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Cleared in finally, so a failing counter update still frees the upload slot.
                    app.uploading.set(false)
                }
            }
        } else {
            app.uploading.set(false)
        }
    }

    override fun onFailure(call: Call<ReturnBody<Any>>, t: Throwable) {
        app.uploading.set(false)
    }
}
