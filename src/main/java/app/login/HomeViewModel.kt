/*
 * Starts the server calls for the home screen. Each request method builds the common headers from
 * AuthManager and adds a bearer token. It then enqueues the call with a LoginResponseCallback
 * tagged by a distinct integer (0, 1 or 6), which tells that callback which request it is
 * handling.
 */
package app.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.CoinApi
import app.rewards.AuthManager
import app.rewards.ApiClient
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.net.ReturnBody
import com.zentetec.app.play.net.body.GoogleLoginBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call

class HomeViewModel(application: Application) : AndroidViewModel(application) {


    // six hours in milliseconds
    val cacheDuration = 6 * 3600_000L

    private val shouldFetchList = MutableLiveData(false)

    @JvmField val userLiveData = MutableLiveData<Any?>()

    /**
     * CoinPlayApp.token is read each time a request is made, so a token stored by StartupLoader
     * beforehand is used.
     */
    fun requestUserList() {

        val service = ApiClient.createService() as CoinApi
        val headers = AuthManager.buildHeaders()
        headers["Authorization"] = "Bearer ${CoinPlayApp.token}"

        service.getCoinDetails(headers).enqueue(
            LoginResponseCallback(this, 0)
        )
    }

    fun requestSettings() {

        val service = ApiClient.createService() as CoinApi
        val headers = AuthManager.buildHeaders()
        headers["Authorization"] = "Bearer ${CoinPlayApp.token}"

        service.getCommunity(headers).enqueue(
            LoginResponseCallback(this, 1)
        )
    }

    fun requestMessages() {

        val service = ApiClient.createService() as CoinApi
        val headers = AuthManager.buildHeaders()
        headers["Authorization"] = "Bearer ${CoinPlayApp.token}"

        service.getProfile(headers).enqueue(
            LoginResponseCallback(this, 6)
        )
    }

    /** Google sign-in's id token to the server; the call carries no header map. */
    fun loginWithGoogle(idToken: String) =
        ApiClient.createService().loginWithGoogle(GoogleLoginBody(idToken))

    /**
     * Returns the Call without running it. The caller must enqueue or execute it.
     */
    fun inviteByCode(code: String): Call<ReturnBody<Boolean>> {
        val headers = AuthManager.buildHeaders()
        headers["Authorization"] = "Bearer ${CoinPlayApp.token}"
        return ApiClient.createService().inviteByCode(code, headers)
    }

    companion object {

        /**
         * Runs requestLogin on the IO dispatcher within the view model's scope, so it is cancelled
         * when the view model is cleared.
         */
        @JvmStatic
        fun loadInBackground(viewModel: HomeViewModel) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.requestLogin()
            }
        }
    }
}
