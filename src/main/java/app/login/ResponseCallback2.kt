package app.login

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.rewards.AuthManager
import app.rewards.ResultCallback
import com.zentetec.app.play.main.data.TaskDetailsData
import com.zentetec.app.play.net.ReturnBody
import java.io.EOFException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Headers
import okhttp3.internal.addHeaderLenient
import okio.BufferedSource
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Which constructor built this decides the meaning of both fields: `callback` is a DetailViewModel
 * or a BufferedSource, and `_contentLength` is a task id or the remaining header byte budget.
 */
class ResponseCallback : ResultCallback, Callback<ReturnBody<TaskDetailsData>> {
    val callback: Any
    var _contentLength: Long

    constructor(callback: DetailViewModel, _contentLength: Long) {
        this.callback = callback
        this._contentLength = _contentLength
    }

    /** Reads headers from [source], allowing at most 256 KiB of header text. */
    constructor(source: BufferedSource) {
        callback = source
        _contentLength = 262144L
    }

    /** Read and return header fields, up to and including the first empty line. */
    @Throws(EOFException::class)
    fun readHeaders(): Headers {
        val headers = Headers.Builder()
        // parse the result headers until the first blank line
        while (true) {
            // Throws EOFException if the source ends or no newline comes within the remaining
            // budget.
            val line = (callback as BufferedSource).readUtf8LineStrict(_contentLength)
            // Each line's length comes off the budget, so all header lines together stay within
            // the 262144 limit.
            _contentLength -= line.length.toLong()
            if (line.isEmpty()) break

            // The search starts at index 1, so a leading colon is not taken as the separator and
            // goes to the next branch instead.
            val i = line.indexOf(':', 1)
            when {
                i != -1 -> {
                    val key = line.substring(0, i)
                    val value = line.substring(i + 1)
                    addHeaderLenient(headers, key, value)
                }
                // Indexing is in range because an empty line has already ended the loop.
                line[0] == ':' -> {
                    val value = line.substring(1)
                    addHeaderLenient(headers, "", value)
                }
                else -> {
                    addHeaderLenient(headers, "", line)
                }
            }
        }

        return headers.build()
    }

    override fun onResult(success: Boolean) {
        val callbackVM = callback as DetailViewModel
        if (success) {
            // Here `_contentLength` holds the task id, so a successful token refresh reloads the
            // same task.
            callbackVM.loadTaskDetails(_contentLength)
        } else {
            callbackVM.viewModelScope.launch(Dispatchers.Main) {
                PostTwoToSecondField(callbackVM)
            }
        }
    }

    override fun onFailure(p0: Call<ReturnBody<TaskDetailsData>>, p1: Throwable) {
        val callbackVM = callback as DetailViewModel
        callbackVM.viewModelScope.launch(Dispatchers.Main) {
            PostTwoToSecondValue(callbackVM)
        }
    }

    override fun onResponse(p0: Call<ReturnBody<TaskDetailsData>>, p1: Response<ReturnBody<TaskDetailsData>>) {
        val resultCode = p1.code()
        val callbackVM = callback as DetailViewModel

        // Both the HTTP code and the body status must be 200; a null result returns without
        // posting anything.
        if (resultCode == 200 && p1.body()?.status == 200L) {
            p1.body()?.result?.let {
                callbackVM.viewModelScope.launch(Dispatchers.Main) {
                    SetTaskDetails(callbackVM, it)
                }
            }
            return
        }

        val strError = p1.errorBody()?.string() ?: ""
        if (!TextUtils.isEmpty(strError)) {
            try {
                val jsonObject = JSONObject(strError)
                val status = jsonObject.optInt("status")

                // Status 2001 starts a token refresh, and a fresh callback carrying the same task
                // id gets its onResult.
                if (status == 2001) {
                    AuthManager.refreshToken(
                        ResponseCallback(callbackVM, _contentLength)
                    )
                } else {
                    callbackVM.viewModelScope.launch(Dispatchers.Main) {
                        showUpdateMessage(callbackVM, jsonObject)
                    }
                }
            } catch (e: Exception) {
                // An error body that is not valid JSON ends up here.
                e.printStackTrace()
                callbackVM.viewModelScope.launch(Dispatchers.Main) {
                    PostTwoToSecondLive(callbackVM)
                }
            }
        } else {
            callbackVM.viewModelScope.launch(Dispatchers.Main) {
                PostTwoToSecondState(callbackVM)
            }
        }
    }
}
