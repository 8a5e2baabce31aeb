/*
 * Applies a successful login: it sets the in-memory tokens, reports success, emits refresh_token
 * on the main thread, and only then saves the expiry and both tokens to PrefStore. The listener
 * and the event fire before those writes, so a reader of PrefStore reacting to them may still see
 * the old values.
 */
package app.rewards

import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.main.data.LoginInformationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.storage.PrefStore
import app.util.AppUtils

internal class LoginSessionTask(
    private val loginData: LoginInformationData,
    private val listener: ResultCallback
) {
    @Throws(Exception::class)
    suspend fun run() {
        CoinPlayApp.authToken = loginData.auth_token
        CoinPlayApp.refreshToken = loginData.refresh_token

        listener.onResult(true)

        // Publish the refresh_token event on the main thread
        withContext(Dispatchers.Main) {
            RefreshTokenTask().run()
        }

        // Persist credentials to DataStore
        PrefStore.setExpireTime(AppUtils.getApp(), loginData.expire_time)
        PrefStore.setAuthToken(AppUtils.getApp(), loginData.auth_token)
        PrefStore.setRefreshToken(AppUtils.getApp(), loginData.refresh_token)
    }
}
