package app.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.CoinApi
import app.rewards.AuthManager
import app.rewards.ApiClient
import com.zentetec.app.play.CoinPlayApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : AndroidViewModel(application) {


    // six hours in milliseconds
    val cacheDuration = 6 * 3600_000L

    private val shouldFetchList = MutableLiveData(false)

    val userLiveData = MutableLiveData<Any?>()

    fun requestUserList() {

        val service = ApiClient.createService() as CoinApi
        val headers = AuthManager.buildHeaders()
        // The token is read on each call, so a refreshed CoinPlayApp.token is used from then on.
        headers["Authorization"] = "Bearer ${CoinPlayApp.token}"

        // Each request hands the same callback class its own number: 0 here, 1 for settings and 6
        // for profile.
        service.getRewardsNotifyList(headers).enqueue(
            HomeResponseCallback(this, 0)
        )
    }

    fun requestSettings() {

        val service = ApiClient.createService() as CoinApi
        val headers = AuthManager.buildHeaders()
        headers["Authorization"] = "Bearer ${CoinPlayApp.token}"

        service.getCommunity(headers).enqueue(
            HomeResponseCallback(this, 1)
        )
    }

    fun requestMessages() {

        val service = ApiClient.createService() as CoinApi
        val headers = AuthManager.buildHeaders()
        headers["Authorization"] = "Bearer ${CoinPlayApp.token}"

        service.getProfile(headers).enqueue(
            HomeResponseCallback(this, 6)
        )
    }

    companion object {

        @JvmStatic
        fun loadInBackground(viewModel: HomeViewModel) {
            // This runs on IO in viewModelScope, which is cancelled when the view model is
            // cleared.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                HomeLoadTask(viewModel).run()
            }
        }
    }
}
