package app.rewards

import com.zentetec.app.play.net.ReturnBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ReturnBodyCallback(private val rewardId: Long) : Callback<ReturnBody<Any>?> {

    override fun onResponse(call: Call<ReturnBody<Any>?>, response: Response<ReturnBody<Any>?>) {
        val body = response.body()
        // Success needs an HTTP success, a body, and status 200 inside that body. Anything else
        // falls through to the failure branch.
        if (response.isSuccessful && body != null && body.status == 200L) {
            GlobalScope.launch(Dispatchers.Main) { RewardEventTask(rewardId).run() }
        } else {
            // The count is set rather than incremented, so repeated failures still leave it at -1.
            AuthManager.failureCount.set(-1)
        }
    }

    override fun onFailure(call: Call<ReturnBody<Any>?>, t: Throwable) {
        AuthManager.failureCount.set(-1)
    }
}
