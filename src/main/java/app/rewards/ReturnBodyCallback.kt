/*
 * Handles the reply to a reward acknowledgement for coinNum. Only an HTTP success with a non-null
 * body whose status is 200 launches RewardEventTask on the main thread. A failed call, a non-2xx
 * response, a null body or any other status resets lastRewardId instead.
 */
package app.rewards

import com.zentetec.app.play.net.ReturnBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ReturnBodyCallback(private val coinNum: Long) : Callback<ReturnBody<Any>?> {

    override fun onResponse(call: Call<ReturnBody<Any>?>, response: Response<ReturnBody<Any>?>) {
        val body = response.body()
        if (response.isSuccessful && body != null && body.status == 200L) {
            GlobalScope.launch(Dispatchers.Main) { RewardEventTask(coinNum).run() }
        } else {
            // -1 matches no reward id, so the next poll acknowledges the same reward again.
            AuthManager.lastRewardId.set(-1)
        }
    }

    override fun onFailure(call: Call<ReturnBody<Any>?>, t: Throwable) {
        AuthManager.lastRewardId.set(-1)
    }
}
