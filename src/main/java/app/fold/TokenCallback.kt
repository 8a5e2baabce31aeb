/*
 * Retrofit callback for the push-token upload that stores the token locally only after the server
 * confirms it.
 */
package app.fold

import app.rewards.TokenWriter
import com.zentetec.app.play.net.ReturnBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer to syncUser: once the server holds the push token (status 200), TokenWriter stores it, so
 * TokenSyncTask does not send the same token again. A failure stores nothing.
 */
class TokenCallback(private val token: String, val kind: Int) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // A null body gives a null status and stores nothing; a body that is not a ReturnBody
        // makes the cast throw.
        if (response.isSuccessful && (response.body() as ReturnBody<*>?)?.status == 200L) {
            // The write runs on IO, off the thread that delivers the response.
            GlobalScope.launch(Dispatchers.IO) { TokenWriter(token).write() }
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
    }
}
