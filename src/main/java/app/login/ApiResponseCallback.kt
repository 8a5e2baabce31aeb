/*
 * Turns the outcome of a Retrofit call into updates on a RecordsViewModel. Each outcome starts a
 * small job on the view model's scope on the main dispatcher, and that job does the actual update.
 * A successful response either sets the returned list or signals that it was empty, and then
 * always runs PostTwoToFields. A failed response is sorted by its JSON error body: status 2001
 * starts a token refresh. The refresh reports back through onResult on a new instance of this
 * class.
 */
package app.login

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zentetec.app.play.main.data.ReturnListData
import com.zentetec.app.play.net.ReturnBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.rewards.ResultCallback
import app.rewards.AuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApiResponseCallback(
    private val viewModel: RecordsViewModel
) : ResultCallback, Callback<Any> {

    /**
     * Called back by AuthManager.refreshToken. Success loads the next page; failure resets the
     * list.
     */
    override fun onResult(success: Boolean) {

        if (success) {
            viewModel.loadNextPage()
        } else {
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                ResetListAndPostThree(viewModel, null).run()
            }
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {

        viewModel.viewModelScope.launch(Dispatchers.Main) {
            PostZeroToFirst(viewModel, null).run()
        }
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {

        // Success needs both HTTP 200 and an inner status of 200L. The body must be a ReturnBody
        // or null, or the cast throws.
        if (response.code() == 200 &&
            (response.body() as ReturnBody<*>?)?.status == 200L
        ) {

            val values = ((response.body() as ReturnBody<*>?)
                ?.result as ReturnListData<*>?)
                ?.list

            // A missing list and an empty list are handled the same way, by PostOneToSecond.
            if (values == null || values.size == 0) {

                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    PostOneToSecond(viewModel, null).run()
                }

            } else {

                ((response.body() as ReturnBody<*>?)
                    ?.result as ReturnListData<*>?)
                    ?.list
                    ?.let { list ->

                        viewModel.viewModelScope.launch(Dispatchers.Main) {
                            SetListAndPostThree(viewModel, list, null).run()
                        }
                    }
            }

            // Launched after the list branch, so it runs for every successful response, whether or
            // not it had data.
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                PostTwoToFields(viewModel, null).run()
            }

        } else {

            // The error body is read once. Empty or absent text goes to RefreshPairTask, and text
            // that is not valid JSON goes to RefreshPairTwo through the catch.
            val msg = response.errorBody()?.string() ?: ""

            if (!TextUtils.isEmpty(msg)) {

                try {

                    val obj = JSONObject(msg)

                    // The retry relies on refreshToken calling onResult on the new callback, which
                    // keeps the same view model.
                    if (obj.optInt("status") == 2001) {
                        AuthManager.refreshToken(ApiResponseCallback(viewModel))
                    } else {
                        viewModel.viewModelScope.launch(Dispatchers.Main) {
                            AppUpdateMessageJob(
                                viewModel,
                                obj
                            ).run()
                        }
                    }

                } catch (e: Exception) {

                    e.printStackTrace()

                    viewModel.viewModelScope.launch(Dispatchers.Main) {
                        RefreshPairTwo(viewModel, null).run()
                    }
                }

            } else {

                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    RefreshPairTask(viewModel, null).run()
                }
            }
        }
    }
}
