/*
 * Fetches one offer by id: loadTaskDetails schedules PostZeroToSecond on the main dispatcher, then
 * enqueues getOfferById with bearer headers and passes the result to ResponseCallback with the
 * task id, while loadState is what showUpdateMessage later sets to 2.
 */
package app.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.CoinApi
import app.rewards.ApiClient
import app.rewards.AuthManager
import com.zentetec.app.play.CoinPlayApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DetailViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField val details = MutableLiveData<Any>()
    @JvmField val loadState: MutableLiveData<Int> = MutableLiveData(0)

    fun loadTaskDetails(taskId: Long) {
        // launch only schedules this block, so the request below is enqueued before it runs.
        this.viewModelScope.launch(Dispatchers.Main) {
            PostZeroToSecond(this@DetailViewModel, null).run()
        }

        val apiService = ApiClient.createService() as CoinApi

        val headers = AuthManager.buildHeaders()
        headers["Authorization"] = "Bearer ${CoinPlayApp.authToken}"

        apiService.getOfferById(taskId, headers).enqueue(ResponseCallback(this, taskId))
    }

}
