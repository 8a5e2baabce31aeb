/*
 * Routes the result of a Retrofit call to follow-up work chosen by the kind given at construction:
 * coin details (0), status text (1), three flows that store returned tokens (2, 3, 4), and user
 * information for any other kind. onResponse checks either the ReturnBody status or the HTTP code.
 * It puts tokens in app-wide fields, asks the view model for the user list and messages, and
 * launches storage work on Dispatchers.IO and event or UI work on Dispatchers.Main, all inside
 * viewModelScope. onFailure maps transport errors for each kind, and onResult handles the outcome
 * of a token refresh.
 */
package app.login

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.rewards.AuthManager
import app.rewards.ResultCallback
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.main.data.LoginInformationData
import com.zentetec.app.play.main.data.UserInformationData
import com.zentetec.app.play.net.ReturnBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * kind must match the call this instance is enqueued for, because each kind casts the result to a
 * different type (CoinDetailsData, LoginInformationData or UserInformationData). A mismatch raises
 * ClassCastException at that cast.
 */
class LoginResponseCallback (val viewModel: HomeViewModel,val kind: Int): Callback<Any>, ResultCallback {

    /**
     * Every branch casts body() to ReturnBody, so the converter for these calls must produce that
     * type. The null check comes first in each && chain, so a later !! only runs on a non-null
     * body.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        when (kind) {
            0 -> {
                // Runs on IO because fetchCoinDetails reads the body itself and switches to Main
                // only for its callbacks.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    fetchCoinDetails(response)
                }

            }

            1 -> {
                // Unlike kinds 0 and 2, this also requires isSuccessful; any part of the check
                // failing goes to resetStatusText.
                if (!(response.isSuccessful && response.body() != null && (response.body() as ReturnBody<*>?)!!.status == 200L && response.body() != null)) {
                    viewModel.viewModelScope.launch(Dispatchers.Main) {
                        resetStatusText(viewModel)
                    }
                } else {
                    viewModel.viewModelScope.launch(Dispatchers.Main) {
                        applyResultText(viewModel,(response.body() as ReturnBody<*>?)!!)
                    }
                }
            }

            2 -> {
                // Only status 200 with a non-null LoginInformationData result goes on. Status 200
                // with a null result does nothing, and any other status emits loginSuccessful
                // false.
                if (response.body() != null && (response.body() as ReturnBody<*>?)!!.status == 200L && response.body() != null) {
                    val loginInformationData =
                        (response.body() as ReturnBody<*>?)!!.result as LoginInformationData?

                    if (loginInformationData != null) {

                        // The app-wide tokens are set before requestUserList and requestMessages
                        // are issued, so both calls start after the new values are in place.
                        // Writing to disk follows later, on IO.
                        CoinPlayApp.authToken = loginInformationData.auth_token
                        CoinPlayApp.refreshToken = loginInformationData.refresh_token

                        viewModel.requestUserList()

                        viewModel.requestMessages()

                        // saveLoginInformation emits loginSuccessful true itself, before it writes
                        // anything.
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            saveLoginInformation(viewModel,loginInformationData)
                        }
                    }
                } else {
                    viewModel.viewModelScope.launch(Dispatchers.Main) {
                       loginStateFalseEmitterTwo()
                    }

                }
            }

            3 -> {
                // Unlike kind 2, success here is HTTP code 200 and the ReturnBody status is not
                // checked. A 200 with a null body or null result does nothing.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        val loginInformationData =
                            (response.body() as ReturnBody<*>?)!!.result as LoginInformationData?
                        if (loginInformationData != null) {
                            CoinPlayApp.authToken = loginInformationData.auth_token
                            CoinPlayApp.refreshToken = loginInformationData.refresh_token

                            viewModel.requestUserList()

                            viewModel.requestMessages()

                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                saveLoginDataCoroutine(viewModel,loginInformationData)
                            }
                        }
                    }
                } else {
                    // errorBody().string() consumes the OkHttp stream, which can be read only
                    // once, so the text is kept in a local.
                    val responseString = response.errorBody()?.string()
                    if (!TextUtils.isEmpty(responseString)) {
                        try {
                            val jsonObject = JSONObject(responseString)
                            // optInt returns 0 when status is missing or not numeric. For example,
                            // {"status":1001} leads to googleLoginStateEmitter, while
                            // {"error":"x"} leads to loginStateFalseEmitterFour.
                            val status = jsonObject.optInt("status")
                            if (status == 1001) {
                                viewModel.viewModelScope.launch(Dispatchers.Main) {
                                    googleLoginStateEmitter()
                                }
                            } else {
                                viewModel.viewModelScope.launch(Dispatchers.Main) {
                                    loginStateFalseEmitterFour()
                                }

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()

                            viewModel.viewModelScope.launch(Dispatchers.Main) {
                                loginStateFalseEmitterFive()
                            }
                        }
                    } else {
                        // A null or empty error body goes through loginStateFalseEmitterSix to
                        // setLoginFalse.
                        viewModel.viewModelScope.launch(Dispatchers.Main) {
                            loginStateFalseEmitterSix()
                        }
                    }
                }
            }

            4 -> {
                // Same success path as kind 3, but the data is stored through saveTokens.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        val loginInformationData =
                            (response.body() as ReturnBody<*>?)!!.result as LoginInformationData?
                        if (loginInformationData != null) {
                            CoinPlayApp.authToken = loginInformationData.auth_token
                            CoinPlayApp.refreshToken = loginInformationData.refresh_token

                            viewModel.requestUserList()

                            viewModel.requestMessages()

                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                saveTokensCoroutine(viewModel,loginInformationData)
                            }
                        }
                    }
                } else {
                    // Every error outcome here calls handleUnauthorized directly on the calling
                    // thread, without launching a coroutine. That covers status 1001, 401, any
                    // other status, an empty body and a parse failure.
                    try {
                        val errorBody: String? =
                            response.errorBody()?.string()

                        if (!TextUtils.isEmpty(errorBody)) {
                            val jsonObject = JSONObject(errorBody)
                            if (jsonObject.optInt("status") == 1001 || jsonObject.optInt("status") == 401) {
                                handleUnauthorized(viewModel)
                            } else {
                                handleUnauthorized(viewModel)
                            }
                        } else {
                            handleUnauthorized(viewModel)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        handleUnauthorized(viewModel)
                    }
                }
            }

            else -> {
                // Uses the same success test as kind 2. Any other response reads the error body,
                // which orEmpty turns into an empty string when it is absent.
                if (!(response.body() != null && (response.body() as ReturnBody<*>?)!!.status == 200L && response.body() != null)) {
                    val body = response.errorBody()?.string().orEmpty()

                    if (!TextUtils.isEmpty(body)) {
                        try {
                            val errorJson = JSONObject(body)

                            // Status 1001 goes to handleUnauthorized and 2001 starts a token
                            // refresh. Any other value, including 0 for a missing field, runs
                            // UserInfoRefreshTask.
                            if (errorJson.optInt("status") == 1001) {
                                handleUnauthorized(viewModel)
                            } else {
                                if (errorJson.optInt("status") == 2001) {

                                    // Passes AuthManager.refreshToken a new instance with kind 5.
                                    // Kind 5 matches no numbered branch, so any Retrofit response
                                    // it gets lands in this else branch, and as a ResultCallback
                                    // its onResult gets the refresh outcome.
                                    AuthManager.refreshToken(
                                        LoginResponseCallback(
                                            viewModel, 5
                                        )
                                    )
                                } else {

                                    viewModel.viewModelScope.launch(Dispatchers.Main) {
                                        userInfoRefreshTask()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // A body that is not JSON runs UserInfoSyncTask, while an empty body
                            // (below) runs UserInfoFetchTask.
                            e.printStackTrace()
                            viewModel.viewModelScope.launch(Dispatchers.Main) {
                                userInfoSyncTask()
                            }
                        }
                    } else {
                        viewModel.viewModelScope.launch(Dispatchers.Main) {
                            userInfoFetchTask()
                        }
                    }
                } else {
                    // On success, a non-null UserInformationData is published on Main. A null
                    // result does nothing.
                    val userInformationData =
                        (response.body() as ReturnBody<*>?)!!.result as UserInformationData?

                    if (userInformationData != null) {
                        viewModel.viewModelScope.launch(Dispatchers.Main) {
                            userInfoPublishJob(userInformationData,viewModel)
                        }
                    }
                }
            }
        }
    }

    /**
     * Retrofit calls onFailure for network errors and for exceptions while building the request or
     * reading the response. Each kind has its own handler on Main, and kinds 2 and 3 both end by
     * emitting loginSuccessful false.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        when (kind) {
            0 -> {
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    fetchCoinDetailsFailure()
                }
            }

            1 -> {
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    clearStatusText(viewModel)
                }
            }

            2 -> {
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    loginStateFalseEmitter()
                }
            }

            3 -> {
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    loginStateFalseEmitterThree()
                }
            }

            4 -> {
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    resetLoginFalseCoroutine()
                }
            }

            else -> {
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    userInfoClearTask()
                }
            }
        }
    }

    /**
     * Gets the outcome of a token refresh. Success calls requestMessages directly on the calling
     * thread, and failure runs UserInfoCheckTask on Main.
     */
    override fun onResult(success: Boolean) {
        if (success) {
            viewModel.requestMessages()
        } else {
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                tokenRefreshFailedTask()
            }
        }
    }

    // Suspend wrappers that run the coroutine bodies and tasks used above.
    private suspend fun resetStatusText(vm: HomeViewModel) = ResetStatusText(vm, null).run()
    /**
     * ApplyResultText gets the whole ReturnBody, not just its result.
     */
    private suspend fun applyResultText(vm: HomeViewModel, body: ReturnBody<*>) = ApplyResultText(vm, body, null).run()
    private suspend fun clearStatusText(vm: HomeViewModel) = ClearStatusText(vm, null).run()
    /**
     * Kinds 3 and 4 store data through view model methods, while kind 2 uses the top-level
     * saveLoginInformation.
     */
    private suspend fun saveLoginDataCoroutine(vm: HomeViewModel, data: LoginInformationData) = vm.saveLoginData(data)
    private suspend fun saveTokensCoroutine(vm: HomeViewModel, data: LoginInformationData) = vm.saveTokens(data)
    /**
     * Used by kind 3 when the error body is empty.
     */
    private suspend fun loginStateFalseEmitterSix() = setLoginFalse()
    private suspend fun resetLoginFalseCoroutine() = resetLoginFalse()
    /**
     * Used by kind 0 only on transport failure. A response with another status is reset through
     * resetCoinSuccessCoroutine inside fetchCoinDetails.
     */
    private suspend fun fetchCoinDetailsFailure() = setCoinSuccessFalseCoroutine()
    private suspend fun userInfoPublishJob(data: UserInformationData, vm: HomeViewModel) = UserInfoPublishJob(data, vm).run()
    /**
     * Each else-branch outcome builds a new task object on every call and runs it.
     */
    private suspend fun userInfoRefreshTask() = UserInfoRefreshTask().run()
    private suspend fun userInfoSyncTask() = UserInfoSyncTask().run()
    private suspend fun userInfoFetchTask() = UserInfoFetchTask().run()
    private suspend fun userInfoClearTask() = UserInfoClearTask().run()
    private suspend fun tokenRefreshFailedTask() = UserInfoCheckTask().run()
    // A session that cannot be refreshed falls back to the guest login (kind 3).
    private fun handleUnauthorized(vm: HomeViewModel) = HomeViewModel.loadInBackground(vm)
}
