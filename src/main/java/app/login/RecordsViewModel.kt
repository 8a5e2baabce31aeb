/*
 * Loads pages of offers: loadNextPage schedules PostZeroToFirst on the main dispatcher, builds
 * bearer headers and enqueues getOfferList for the current pageNumber, passing results to
 * ApiResponseCallback. pageNumber is only read here; incrementCounter delegates to
 * IncrementCounter.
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

class RecordsViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField val items = MutableLiveData<Any>()
    /**
     * Starts at 1, and a null value is also sent as page 1.
     */
    @JvmField val pageNumber = MutableLiveData(1)
    @JvmField val isLoading: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField val hasError: MutableLiveData<Int> = MutableLiveData(0)

    fun loadNextPage() {
        this.viewModelScope.launch(Dispatchers.Main) {
            PostZeroToFirst(this@RecordsViewModel, null).run()
        }

        val apiService = ApiClient.createService() as CoinApi
        val headers = AuthManager.buildHeaders()
        // This overwrites any Authorization entry from buildHeaders, so the bearer is always
        // CoinPlayApp.authToken.
        headers["Authorization"] = "Bearer ${CoinPlayApp.authToken}"

        // 0 and 30 are fixed arguments on every call, so only the page varies between requests.
        apiService.getOfferList(0, 30, pageNumber.value ?: 1, headers)
            .enqueue(ApiResponseCallback(this))
    }

    suspend fun incrementCounter() = IncrementCounter(this, null).run()
}
